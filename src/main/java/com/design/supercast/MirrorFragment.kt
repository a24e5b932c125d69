/*
 * Shows the screen-mirroring page: a title bar pushed below the status bar and one button. The
 * button sends users without a purchase to VipActivity. Others go to the system cast settings,
 * with fallback intents tried when an activity is missing.
 */
package com.design.supercast

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import app.billing.PurchaseStoreKt.hasAnyPurchase
import app.util.getStatusBarHeight
import app.util.ToastKt.showToast
import casttotv.casttochromecast.tvcast.R

class MirrorFragment : BaseFragment() {

    companion object {
    }

    override fun getLayoutId(): Int {
        return R.layout.cd
    }

    /**
     * Hides two menu items on this page before passing the menu to the base class.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.ui).isVisible = false
        menu.findItem(R.id.dl).isVisible = false
        super.onPrepareOptionsMenu(menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        setTitleRes(R.string.i9)
        (activity as? MainActivity)?.setBackgroundTransparent(false)
        // Posted so the title bar's layout params are read after layout. The status bar height is
        // added to whatever top margin the layout already gives.
        view.post {
            val titleBar = view.findViewById<View>(R.id.i7)
            (titleBar.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin += getStatusBarHeight(resources)
            }
            titleBar.requestLayout()
        }
        view.findViewById<View>(R.id.rh).setOnClickListener {
            if (!hasAnyPurchase()) {
                VipActivity.launch(view.context)
            } else {
                openCastSettings()
            }
        }
    }

    /**
     * Each intent is tried only if the previous startActivity threw. If all three fail, a toast is
     * shown, but only while the fragment still has a context.
     */
    private fun openCastSettings() {
        try {
            startActivity(Intent("android.settings.CAST_SETTINGS"))
        } catch (e: Exception) {
            try {
                startActivity(Intent("android.settings.WIFI_DISPLAY_SETTINGS"))
            } catch (e2: Exception) {
                try {
                    // fallback to samsung ui
                    startActivity(Intent("com.samsung.wfd.LAUNCH_WFD_PICKER_DLG"))
                } catch (e3: Exception) {
                    e3.printStackTrace()
                    context?.let { showToast(it, getString(R.string.em)) }
                }
            }
        }
    }
}
