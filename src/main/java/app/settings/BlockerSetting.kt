/*
 * Decides, for each URL the browser requests, whether to answer it with an empty body. The on/off
 * choice is kept in PrefsStore under one key and is read again on every check.
 */
package app.settings

import android.webkit.WebResourceResponse
import app.util.PrefsStore
import java.io.ByteArrayInputStream
import java.net.URI

/**
 * The browser's ad blocker: while it is on (the default), requests to known ad hosts get an empty
 * answer instead of loading.
 */
object BlockerSetting {
    private const val PREF_KEY = "ad_blocker"
    /**
     * Matched against the URL's host only, either exactly or as a subdomain, so
     * ads.doubleclick.net matches but notdoubleclick.net does not.
     */
    private val adHosts = listOf(
        "doubleclick.net", "googlesyndication.com", "googleadservices.com", "adservice.google.com",
        "google-analytics.com", "adnxs.com", "taboola.com", "outbrain.com", "exoclick.com",
        "popads.net", "propellerads.com", "trafficjunky.net", "juicyads.com"
    )

    fun isEnabled(): Boolean = PrefsStore.getBoolean(PREF_KEY, true)

    fun setEnabled(enabled: Boolean) = PrefsStore.putBoolean(PREF_KEY, enabled)

    fun isBlocked(url: String): Boolean {
        if (!isEnabled()) return false
        // URLs that fail to parse or have no host, such as opaque data: URIs, are never blocked.
        val host = try {
            URI(url).host ?: return false
        } catch (e: Exception) {
            return false
        }
        return adHosts.any { host == it || host.endsWith(".$it") }
    }

    fun blockedResponse(): WebResourceResponse =
        WebResourceResponse("text/plain", "utf-8", ByteArrayInputStream(ByteArray(0)))
}
