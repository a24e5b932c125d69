/*
 * Receives analytics connector messages, pulls out the event name and parameter bundle, and
 * forwards each event to one of two receivers chosen by the event's origin parameter. Both
 * receivers start null and are installed later through the setters. Until then, dispatch drops
 * every event.
 */
package analytics.bridge;

import android.os.Bundle;

import com.google.firebase.analytics.connector.AnalyticsConnector;

import java.util.Locale;

import com.google.firebase.crashlytics.internal.Logger;

import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventReceiver;

class AnalyticsListener implements AnalyticsConnector.AnalyticsConnectorListener {

    private AnalyticsEventReceiver crashlyticsListener;
    private AnalyticsEventReceiver otherListener;

    /**
     * A null delegate means no receiver has been installed yet, so the event is silently dropped.
     */
    private static void dispatch(AnalyticsEventReceiver delegate, String name, Bundle params) {
        if (delegate == null) return;
        delegate.onEvent(name, params);
    }

    private void route(String name, Bundle params) {
        // Events with the Crashlytics origin go to the Crashlytics receiver, all others to the other one.
        boolean isCrashlyticsOrigin = "clx".equals(params.getString("_o"));
        dispatch(isCrashlyticsOrigin ? crashlyticsListener : otherListener, name, params);
    }

    @Override
    public void onMessageTriggered(int origin, Bundle extras) {
        Logger.getLogger().v(String.format(Locale.US, "Analytics listener received message. ID: %d, Extras: %s", origin, extras));
        // A message without extras or without a "name" entry is ignored. A missing "params" bundle
        // becomes an empty one, so route can read "_o" without a null check.
        if (extras == null) return;
        String name = extras.getString("name");
        if (name == null) return;
        Bundle params = extras.getBundle("params");
        if (params == null) params = new Bundle();
        route(name, params);
    }

    public void setOtherListener(AnalyticsEventReceiver otherListener) {
        this.otherListener = otherListener;
    }

    public void setCrashlyticsListener(AnalyticsEventReceiver crashlyticsListener) {
        this.crashlyticsListener = crashlyticsListener;
    }
}
