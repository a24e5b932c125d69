/*
 * Offers three purchase options: yearly, monthly and lifetime. Tapping an option view makes it the
 * single selected one, tracked in selectedView, and the buy button launches the BillingManager
 * flow that matches that view's id. The activity registers itself as BillingManager's callback, so
 * a successful purchase posts a VipEvent and closes the page.
 */
package com.design.supercast

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.billing.BillingManager
import app.billing.VipEvent
import app.billing.PurchaseStoreKt
import app.util.dpToPxWithContext
import app.util.getStatusBarHeight
import app.util.EventBusHelper
import app.util.AnalyticsKt.logPageView
import casttotv.casttochromecast.tvcast.R
import com.gyf.immersionbar.ImmersionBar

class VipActivity : BaseActivity(), BillingManager.PurchaseCallback {

    /**
     * The option view currently marked selected, which the buy button acts on.
     */
    private var selectedView: View? = null

    override fun getLayoutId() = R.layout.a_

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before any purchase can start, so the callbacks below receive the results.
        BillingManager.instance.setCallback(this)

        selectedView = findViewById<View>(R.id.v9).apply {
            setOnClickListener { view ->
                selectedView?.isSelected = false
                view.isSelected = true
                selectedView = view
            }
            // The yearly option is preselected, so the buy button works without a tap first.
            isSelected = true
        }

        findViewById<TextView>(R.id.v_).apply {
            text = PurchaseStoreKt.getYearlyPriceText()
        }

        findViewById<TextView>(R.id.tp).apply {
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            // Struck-through yearly cost at the monthly rate: a monthly price of 4.99 gives
            // 59.88$.
            text = String.format("%.2f", PurchaseStoreKt.getMonthlyPrice() * 12) + "$"
        }

        findViewById<TextView>(R.id.l1).text = PurchaseStoreKt.getMonthlyPriceText()
        findViewById<TextView>(R.id.jk).text = PurchaseStoreKt.getLifetimePriceText()

        findViewById<View>(R.id.kw).setOnClickListener { view ->
            selectedView?.isSelected = false
            selectedView = view
            view.isSelected = true
        }

        findViewById<View>(R.id.jj).setOnClickListener { view ->
            selectedView?.isSelected = false
            selectedView = view
            view.isSelected = true
        }

        findViewById<View>(R.id.hu).setOnClickListener {
            when (selectedView?.id) {
                R.id.kw -> BillingManager.instance.launchMonthlySubscription(this)
                R.id.jj -> BillingManager.instance.launchLifetimePurchase(this)
                R.id.v9 -> BillingManager.instance.launchYearlySubscription(this)
            }
        }

        findViewById<View>(R.id.eu).apply {
            post {
                val params = layoutParams as ViewGroup.MarginLayoutParams
                // Replaces the layout's margin with status bar height plus 10dp, so the close
                // button clears the status bar.
                params.topMargin = getStatusBarHeight(resources) + dpToPxWithContext(context, 10f)
                requestLayout()
            }
            setOnClickListener { finish() }
        }

        findViewById<ImageView>(R.id.cr).apply {
            post {
                // Stretch the image to the parent's height, keeping a 1080x1305 ratio
                val p = this.parent as ViewGroup
                val h = p.measuredHeight
                val w = measuredHeight
                // Only grows the image. For example, with a parent 2610px tall and a shorter
                // image, the height becomes 2610 and the width 2610 / 1305 * 1080 = 2160.
                if (w < h) {
                    layoutParams.height = h
                    layoutParams.width = (h * 1f / 1305 * 1080).toInt()
                    requestLayout()
                }
            }
        }
    }

    /**
     * Posts VipEvent on the event bus for subscribers, then closes this page.
     */
    override fun onSuccess() {
        EventBusHelper.postEvent(VipEvent())
        finish()
    }

    /**
     * Cancellation leaves the page open with the current selection.
     */
    override fun onCanceled() {
    }

    override fun onError(code: Int) {
    }

    override fun onResume() {
        super.onResume()
        logPageView("VipPage")
        // Each resume logs a page view and sets a transparent status bar with light icons.
        ImmersionBar.with(this).statusBarColor("#00000000").statusBarDarkFont(false).init()
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, VipActivity::class.java))
        }
    }

}
