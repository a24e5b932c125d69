package event;

/**
 * Posted after a device was attached (connected) or released (not connected).
 */
public final class ConnectionEvent {
    private final boolean connected;

    public ConnectionEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
