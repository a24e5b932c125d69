package analytics.bridge;

import android.os.Bundle;

import breadcrumbs.BreadcrumbListener;
import breadcrumbs.BreadcrumbSource;
import breadcrumbs.DefaultBreadcrumbSource;

import connector.AnalyticsSource;

import deps.DeferredValue;
import deps.ValueProvider;

import events.BreadcrumbHandler;
import events.ConnectorEventLogger;
import events.DefaultEventLogger;
import events.EventLogger;
import events.TimedEventLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import logging.AppLogger;

/**
 * Sends event logging and breadcrumb listener registration to default implementations until the
 * analytics connector is available, then to connector-backed ones.
 */
public class FirebaseAnalyticsBridge {

    private final DeferredValue<AnalyticsSource> connector;
    /**
     * publisher and eventLogger are replaced once when the connector arrives and read from other
     * threads, hence volatile.
     */
    private volatile BreadcrumbSource publisher;
    private final List<BreadcrumbListener> pendingListeners;
    private volatile EventLogger eventLogger;

    public FirebaseAnalyticsBridge(DeferredValue<AnalyticsSource> connector) {
        this(connector, new DefaultBreadcrumbSource(), new DefaultEventLogger());
    }

    public FirebaseAnalyticsBridge(DeferredValue<AnalyticsSource> connector, BreadcrumbSource publisher, EventLogger eventLogger) {
        this.connector = connector;
        this.publisher = publisher;
        pendingListeners = new ArrayList<>();
        this.eventLogger = eventLogger;
        // Called last so that every field is set before the availability callback can run.
        subscribeWhenAvailable();
    }

    private void subscribeWhenAvailable() {
        FirebaseAnalyticsBridge self = this;
        connector.whenAvailable(provider -> self.onConnectorAvailable(provider));
    }

    private void logEvent(String name, Bundle payload) {
        eventLogger.logEvent(name, payload);
    }

    /**
     * While the default source is active, each listener is registered there and also kept so it
     * can be moved to the real handler later. After the switch, listeners go to the handler only.
     */
    private void addListener(BreadcrumbListener listener) {
        synchronized (this) {
            // Remember listeners until the real source is in place.
            if (publisher instanceof DefaultBreadcrumbSource) {
                pendingListeners.add(listener);
            }
            publisher.register(listener);
        }
    }

    /**
     * Swaps in the connector-backed source and logger. If the listener cannot be registered, the
     * method returns and the defaults stay in use.
     */
    private void onConnectorAvailable(ValueProvider providerPromise) {
        AppLogger.getInstance().debug("AnalyticsConnector now available.");
        AnalyticsSource connector = (AnalyticsSource) providerPromise.get();
        ConnectorEventLogger realTimeDispatcher = new ConnectorEventLogger(connector);

        AnalyticsListener analyticsListener = new AnalyticsListener();
        if (registerCrashlyticsListener(connector, analyticsListener) == null) {
            AppLogger.getInstance().warn("Could not register Firebase Analytics listener; a listener is already registered.");
            return;
        }
        AppLogger.getInstance().debug("Registered Firebase Analytics listener.");

        BreadcrumbHandler breadcrumbHandler = new BreadcrumbHandler();
        TimedEventLogger breadcrumbLogger = new TimedEventLogger(realTimeDispatcher, 500, TimeUnit.MILLISECONDS);
        // Locked together with addListener, so a listener added during the handover is either
        // copied from pendingListeners or registered with the new handler, never lost.
        synchronized (this) {
            // Hand the listeners collected so far over to the new handler.
            for (BreadcrumbListener listener : pendingListeners) {
                breadcrumbHandler.register(listener);
            }

            analyticsListener.setOtherListener(breadcrumbHandler);
            analyticsListener.setCrashlyticsListener(breadcrumbLogger);

            // From now on the live source and logger are used.
            publisher = breadcrumbHandler;
            eventLogger = breadcrumbLogger;
        }
    }

    /**
     * Tries the "clx" origin first, then "crash". Returns null when both registrations fail.
     */
    private static AnalyticsSource.Registration registerCrashlyticsListener(AnalyticsSource connector, AnalyticsListener listener) {
        AnalyticsSource.Registration registration = connector.registerListener("clx", listener);
        if (registration != null) return registration;
        AppLogger.getInstance().debug("Could not register AnalyticsConnectorListener with Crashlytics origin.");
        registration = connector.registerListener("crash", listener);
        if (registration != null) {
            AppLogger.getInstance().warn("A new version of the Google Analytics for Firebase SDK is now available. "
                    + "For improved performance and compatibility with Crashlytics, please update "
                    + "to the latest version.");
        }
        return registration;
    }

    /**
     * The returned logger always goes through this bridge, so it follows the switch to the
     * connector-backed logger.
     */
    public EventLogger createEventLogger() {
        FirebaseAnalyticsBridge self = this;
        return (name, payload) -> self.logEvent(name, payload);
    }

    /**
     * Listeners added through the returned source go through addListener and follow the switch to
     * the real handler.
     */
    public BreadcrumbSource createListenerAdder() {
        FirebaseAnalyticsBridge self = this;
        return listener -> self.addListener(listener);
    }
}
