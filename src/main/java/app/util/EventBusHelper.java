package app.util;

import org.greenrobot.eventbus.EventBus;

/**
 * Utility class for event bus operations
 * Simplifies posting events to the event bus
 */
public final class EventBusHelper {

    /**
     * Posts an event to the event bus for subscribed listeners to receive
     * 
     * @param event The event object to post. Can be any type of object
     *             that subscribers are listening for
     */
    public static final void postEvent(Object event) {
        // The event is handed over unchanged; delivery rules are decided entirely by EventBus.
        EventBus.getDefault().post(event);
    }
}
