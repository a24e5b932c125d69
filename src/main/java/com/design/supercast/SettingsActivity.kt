/*
 * Sets the settings layout and title, then places SettingsFragment in its container.
 */
package com.design.supercast

import android.os.Bundle
import app.tv.ToolbarActivity
import casttotv.casttochromecast.tvcast.R

/**
 * Hosts SettingsFragment.
 */
class SettingsActivity : ToolbarActivity() {

    override fun getLayoutId(): Int = R.layout.activity_settings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.settings)
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and replacing it again would build a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.settings_container, SettingsFragment()).commit()
        }
    }
}
