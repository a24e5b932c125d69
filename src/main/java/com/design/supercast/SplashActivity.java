/*
 * Splash screen that loads an interstitial on creation and shows it once it is ready. It navigates
 * to MainActivity after the ad closes or fails to load or show. Navigation goes through a
 * main-looper Handler, so it can be delayed and is cancelled in onDestroy.
 */
package com.design.supercast;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.billing.PurchaseStoreKt;

import casttotv.casttochromecast.tvcast.R;

import com.gyf.immersionbar.ImmersionBar;

import app.tv.InterstitialActivity;
import app.util.AdUnitIds;

@SuppressLint("CustomSplashScreen")
public final class SplashActivity extends InterstitialActivity {
    /**
     * Any message, whatever its what value, starts MainActivity and finishes the splash, which
     * leaves it off the back stack.
     */
    private final Handler navigationHandler = new Handler(Looper.getMainLooper(), message -> {
        this.startActivity(new Intent(this, MainActivity.class));
        this.finish();
        return true;
    });

    @Override
    protected int getLayoutId() {
        return R.layout.en;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending messages stops a delayed navigation from launching MainActivity after
        // this activity is gone.
        this.navigationHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImmersionBar.with(this).statusBarDarkFont(false).fitsSystemWindows(true).init();
    }

    private final void scheduleMainNavigation() {
        // With a purchase on record the jump waits 2000 ms; otherwise it is posted without delay.
        if (PurchaseStoreKt.hasAnyPurchase()) {
            navigationHandler.sendEmptyMessageDelayed(1, 2000L);
        } else {
            navigationHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public String getAdUnitId() {
        return AdUnitIds.getSecondaryUnitId();
    }

    @Override
    public void onAdReady() {
        // Shows the interstitial as soon as it loads; navigation waits for onAdClosed or a failure
        // callback.
        this.showAd();
    }

    @Override
    public void onAdClosed() {
        this.scheduleMainNavigation();
    }

    @Override
    public void onAdLoadFailed() {
        this.scheduleMainNavigation();
    }

    @Override
    public void onAdShowFailed() {
        this.scheduleMainNavigation();
    }
}
