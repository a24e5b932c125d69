package app.util;

import androidx.core.os.BundleKt;

import com.design.supercast.GlobalContext;
import com.google.firebase.analytics.FirebaseAnalytics;

import j8.Pair;
import w8.KotlinIntrinsics;

public final class AnalyticsKt {
    /**
     * Logs key as the event name, with event as its only parameter, "content_type". The Firebase
     * instance comes from GlobalContext.require().
     */
    public static final void logEvent(String key, String event) {
        KotlinIntrinsics.checkNotNullParameter(key, "key");
        KotlinIntrinsics.checkNotNullParameter(event, "event");
        FirebaseAnalytics.getInstance(GlobalContext.Companion.require()).logEvent(key, BundleKt.bundleOf(new Pair<>("content_type", event)));
    }

    /**
     * Every page view uses the event name "PV", and the page name goes into content_type.
     */
    public static final void logPageView(String page) {
        KotlinIntrinsics.checkNotNullParameter(page, "page");
        logEvent("PV", page);
    }
}
