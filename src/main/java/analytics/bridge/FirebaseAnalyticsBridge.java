/*
 * Connects Crashlytics breadcrumbs and event logging to Firebase Analytics once the analytics
 * connector becomes available. Until then it serves a disabled breadcrumb source and an
 * unavailable event logger, and it queues breadcrumb handlers. When the connector arrives, it
 * registers an AnalyticsListener, moves the queued handlers onto a live breadcrumb receiver, and
 * swaps both fields under this object's lock. The lambdas from createEventLogger and
 * createListenerAdder read the current fields on every call, so objects handed out early switch to
 * the live versions on their own.
 */
package analytics.bridge;

import android.os.Bundle;

import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource;
import com.google.firebase.crashlytics.internal.breadcrumbs.DisabledBreadcrumbSource;

import com.google.firebase.analytics.connector.AnalyticsConnector;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import com.google.firebase.crashlytics.internal.analytics.BreadcrumbAnalyticsEventReceiver;
import com.google.firebase.crashlytics.internal.analytics.CrashlyticsOriginAnalyticsEventLogger;
import com.google.firebase.crashlytics.internal.analytics.UnavailableAnalyticsEventLogger;
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventLogger;
import com.google.firebase.crashlytics.internal.analytics.BlockingAnalyticsEventLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.google.firebase.crashlytics.internal.Logger;

public class FirebaseAnalyticsBridge {

    private final Deferred<AnalyticsConnector> connector;
    /**
     * Volatile because logEvent reads eventLogger without the lock, while publisher and
     * eventLogger are swapped inside the connector callback.
     */
    private volatile BreadcrumbSource publisher;
    /**
     * Handlers added while the source is still the disabled one. Guarded by this object's lock and
     * copied onto the live source when the connector arrives.
     */
    private final List<BreadcrumbHandler> pendingListeners;
    private volatile AnalyticsEventLogger eventLogger;

    public FirebaseAnalyticsBridge(Deferred<AnalyticsConnector> connector) {
        this(connector, new DisabledBreadcrumbSource(), new UnavailableAnalyticsEventLogger());
    }

    public FirebaseAnalyticsBridge(Deferred<AnalyticsConnector> connector, BreadcrumbSource publisher, AnalyticsEventLogger eventLogger) {
        this.connector = connector;
        this.publisher = publisher;
        pendingListeners = new ArrayList<>();
        this.eventLogger = eventLogger;
        // Subscribing last means every field is already set before onConnectorAvailable can run.
        subscribeWhenAvailable();
    }

    private void subscribeWhenAvailable() {
        connector.whenAvailable(provider -> onConnectorAvailable(provider));
    }

    private void logEvent(String name, Bundle payload) {
        eventLogger.logEvent(name, payload);
    }

    private void addListener(BreadcrumbHandler listener) {
        synchronized (this) {
            // Remember listeners until the real source is in place.
            if (publisher instanceof DisabledBreadcrumbSource) {
                pendingListeners.add(listener);
            }
            // The handler is registered with the current source either way. Because both methods
            // hold the same lock, a handler either lands in the pending list before the swap and
            // is copied over, or goes straight to the live source after it.
            publisher.registerBreadcrumbHandler(listener);
        }
    }

    private void onConnectorAvailable(Provider<AnalyticsConnector> providerPromise) {
        Logger.getLogger().d("AnalyticsConnector now available.");
        AnalyticsConnector connector = providerPromise.get();
        CrashlyticsOriginAnalyticsEventLogger realTimeDispatcher = new CrashlyticsOriginAnalyticsEventLogger(connector);

        AnalyticsListener analyticsListener = new AnalyticsListener();
        // If neither origin can be registered, the bridge keeps the disabled source and
        // unavailable logger, since whenAvailable is subscribed only once.
        if (registerCrashlyticsListener(connector, analyticsListener) == null) {
            Logger.getLogger().w("Could not register Firebase Analytics listener; a listener is already registered.");
            return;
        }
        Logger.getLogger().d("Registered Firebase Analytics listener.");

        BreadcrumbAnalyticsEventReceiver breadcrumbHandler = new BreadcrumbAnalyticsEventReceiver();
        // Wraps the real-time dispatcher with a 500 millisecond limit. It becomes both the
        // bridge's event logger and the receiver for incoming Crashlytics-origin events.
        BlockingAnalyticsEventLogger breadcrumbLogger = new BlockingAnalyticsEventLogger(realTimeDispatcher, 500, TimeUnit.MILLISECONDS);
        synchronized (this) {
            // Hand the listeners collected so far over to the new handler.
            for (BreadcrumbHandler listener : pendingListeners) {
                breadcrumbHandler.registerBreadcrumbHandler(listener);
            }

            // Analytics events of any other origin go to the breadcrumb receiver and reach the
            // handlers copied in above.
            analyticsListener.setOtherListener(breadcrumbHandler);
            analyticsListener.setCrashlyticsListener(breadcrumbLogger);

            // From now on the live source and logger are used.
            publisher = breadcrumbHandler;
            eventLogger = breadcrumbLogger;
        }
    }

    /**
     * Tries the "clx" origin first and falls back to the "crash" origin, logging an upgrade
     * warning when only the fallback works. Returns null when both registrations fail.
     */
    private static AnalyticsConnector.AnalyticsConnectorHandle registerCrashlyticsListener(AnalyticsConnector connector, AnalyticsListener listener) {
        AnalyticsConnector.AnalyticsConnectorHandle registration = connector.registerAnalyticsConnectorListener("clx", listener);
        if (registration != null) return registration;
        Logger.getLogger().d("Could not register AnalyticsConnectorListener with Crashlytics origin.");
        registration = connector.registerAnalyticsConnectorListener("crash", listener);
        if (registration != null) {
            Logger.getLogger().w("A new version of the Google Analytics for Firebase SDK is now available. "
                    + "For improved performance and compatibility with Crashlytics, please update "
                    + "to the latest version.");
        }
        return registration;
    }

    public AnalyticsEventLogger createEventLogger() {
        // The lambda looks up eventLogger on each call instead of capturing it, so a logger
        // obtained before the connector is available starts using the blocking logger after the
        // swap.
        return (name, payload) -> logEvent(name, payload);
    }

    public BreadcrumbSource createListenerAdder() {
        // Likewise, each call goes through addListener, so handlers registered early are queued
        // and carried over.
        return listener -> addListener(listener);
    }
}
