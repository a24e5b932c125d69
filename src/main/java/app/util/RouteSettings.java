package app.util;

/**
 * Utility class for managing route-related application settings
 */
public final class RouteSettings {

    /**
     * Sets route enabled state in preferences
     * @param enabled Boolean indicating if route functionality should be enabled
     */
    public static final void setRouteEnabled(boolean enabled) {
        // The value is stored through the global context. If that context is null, nothing is
        // written.
        PrefsStore.putBoolean("route_key", enabled);
    }

    /**
     * Checks if route functionality is enabled
     * @return boolean indicating route enabled state, defaults to true
     */
    public static final boolean isRouteEnabled() {
        // Until setRouteEnabled(false) has been stored, this reports enabled.
        return PrefsStore.getBoolean("route_key", true);
    }
}
