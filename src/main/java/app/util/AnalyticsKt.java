package app.util;

import androidx.core.os.BundleKt;

import com.design.supercast.GlobalContext;
import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class AnalyticsKt {
    /**
     * Logs key as the event name, with event as its only parameter, "content_type". The Firebase
     * instance comes from GlobalContext.requireInstance().
     */
    public static final void logEvent(String key, String event) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(event, "event");
        FirebaseAnalytics.getInstance(GlobalContext.Companion.requireInstance()).logEvent(key, BundleKt.bundleOf(new Pair<>("content_type", event)));
    }

    /**
     * Every page view uses the event name "PV", and the page name goes into content_type.
     */
    public static final void logPageView(String page) {
        Intrinsics.checkNotNullParameter(page, "page");
        logEvent("PV", page);
    }
}
