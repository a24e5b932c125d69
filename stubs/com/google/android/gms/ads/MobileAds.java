/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no registry here
 * serves. Only the members the app calls. No ad server stands behind it: like a test device, only
 * Google's sample ad units (publisher ca-app-pub-3940256099942544) fill; every other unit fails with
 * no fill. The app's own callbacks run either way.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /** The stand-in's fill rule: only sample ad units fill. */
    public static boolean fills(String adUnitId) {
        return adUnitId != null && adUnitId.startsWith("ca-app-pub-3940256099942544/");
    }
}
