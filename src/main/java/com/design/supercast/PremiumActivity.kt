/*
 * Paywall screen that shows the monthly, yearly and lifetime prices and keeps one option view
 * marked as selected. The buy button starts the matching BillingManager flow. onCreate registers
 * this activity as the billing callback, preselects the v9 option and fills in the price labels. A
 * successful purchase posts VipEvent and closes the screen, while errors and cancellations leave
 * it open with nothing changed.
 */
package com.design.supercast

import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.billing.BillingManager
import app.billing.VipEvent
import app.billing.PurchaseStoreKt.getLifetimePriceText
import app.billing.PurchaseStoreKt.getMonthlyPrice
import app.billing.PurchaseStoreKt.getMonthlyPriceText
import app.billing.PurchaseStoreKt.getYearlyPriceText
import app.util.dpToPxWithContext
import app.util.AnalyticsKt.logPageView
import app.util.EventBusHelper.postEvent
import app.util.getStatusBarHeight
import casttotv.casttochromecast.tvcast.R
import com.gyf.immersionbar.ImmersionBar

class PremiumActivity : BaseActivity(), BillingManager.PurchaseCallback {
    /**
     * The option view whose id decides which purchase flow starts; only one view carries
     * isSelected at a time.
     */
    private var selectedView: View? = null

    private fun selectMonthly(view: View) {
        selectedView?.isSelected = false
        selectedView = view
        view.isSelected = true
    }

    private fun selectYearly(view: View) {
        selectedView?.isSelected = false
        selectedView = view
        view.isSelected = true
    }

    /**
     * Marks the clicked view as selected but stores optionView; for v9 both are the same view.
     */
    private fun selectOptionFromView(optionView: View, view: View) {
        selectedView?.isSelected = false
        view.isSelected = true
        selectedView = optionView
    }

    /**
     * kw starts the monthly subscription, jj the lifetime purchase and v9 the yearly one. With no
     * selection or any other id, nothing happens.
     */
    private fun onPurchaseClick(view: View) {
        when (selectedView?.id) {
            R.id.kw -> {
                BillingManager.instance.launchMonthlySubscription(this)
            }

            R.id.jj -> {
                BillingManager.instance.launchLifetimePurchase(this)
            }

            R.id.v9 -> {
                BillingManager.instance.launchYearlySubscription(this)
            }

            else -> {}
        }
    }

    /**
     * Posted from onCreate so the layout params exist when this runs. The margin is the status bar
     * height plus 16dp; for example, 72px plus 48px at density 3 gives 120px.
     */
    private fun applyTopMargin(view: View) {
        val params =
            view.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = getStatusBarHeight(view.resources) + dpToPxWithContext(view.context, 16.0f)
        view.requestLayout()
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    override fun getLayoutId(): Int = R.layout.a7

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BillingManager.instance.setCallback(this)

        val yearlyOptionView =
            findViewById<View>(R.id.v9)
        selectedView = yearlyOptionView
        yearlyOptionView.setOnClickListener { view -> selectOptionFromView(yearlyOptionView, view) }
        yearlyOptionView.isSelected = true

        val priceTextView = findViewById<TextView>(R.id.v_)
        priceTextView.text = getYearlyPriceText()

        val originalPriceTextView =
            findViewById<TextView>(R.id.tp)
        originalPriceTextView.paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        // Struck-through reference price equal to twelve monthly payments: 4.99 × 12 is formatted
        // to "59.88" and shown as "59.88$". String.format uses the default locale, so the decimal
        // separator can be a comma.
        val originalYearlyPrice =
            String.format(
                "%.2f", getMonthlyPrice() * 12
            )
        originalPriceTextView.text = "$originalYearlyPrice$"

        val monthlyPriceTextView = findViewById<TextView>(R.id.l1)
        monthlyPriceTextView.text = getMonthlyPriceText()

        val lifetimePriceTextView =
            findViewById<TextView>(R.id.jk)
        lifetimePriceTextView.text = getLifetimePriceText()

        findViewById<View>(R.id.kw).setOnClickListener { view ->
            selectMonthly(
                view
            )
        }
        findViewById<View>(R.id.jj).setOnClickListener { view ->
            selectYearly(
                view
            )
        }
        findViewById<View>(R.id.hu).setOnClickListener { view ->
            onPurchaseClick(
                view
            )
        }

        val closeButton = findViewById<View>(R.id.eu)
        closeButton.post { applyTopMargin(closeButton) }
        closeButton.setOnClickListener { view -> onCloseClick(view) }
    }

    override fun onResume() {
        super.onResume()
        logPageView("VipPage")
        // Makes the status bar transparent with light icons every time the screen resumes.
        ImmersionBar.with(this).statusBarColor("#00000000").statusBarDarkFont(false).init()
    }

    /**
     * Subscribers to VipEvent are notified before the paywall finishes.
     */
    override fun onSuccess() {
        postEvent(VipEvent())
        finish()
    }

    override fun onError(i: Int) {
    }

    override fun onCanceled() {
    }

    companion object
}
