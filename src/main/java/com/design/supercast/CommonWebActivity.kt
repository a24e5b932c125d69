/*
 * Reads the privacy page from a raw resource into a string and loads it into the layout's WebView,
 * under a titled toolbar. openPrivacy starts this screen.
 */
package com.design.supercast

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import app.tv.ToolbarActivity
import casttotv.casttochromecast.tvcast.R

/**
 * Shows the app's privacy policy, a page shipped with the app.
 */
class CommonWebActivity : ToolbarActivity() {

    override fun getLayoutId(): Int = R.layout.activity_common_web

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.privacy)
        // use closes the reader after readText, even when reading throws.
        val page = resources.openRawResource(R.raw.privacy).bufferedReader().use { it.readText() }
        // The page is handed over as a string with no base URL, so relative links in it have no
        // site to resolve against.
        findViewById<WebView>(R.id.web_view).loadDataWithBaseURL(null, page, "text/html", "utf-8", null)
    }

    companion object {
        fun openPrivacy(context: Context) {
            context.startActivity(Intent(context, CommonWebActivity::class.java))
        }
    }
}
