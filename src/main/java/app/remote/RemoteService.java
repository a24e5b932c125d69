/*
 * Singleton that starts the multicast announcer and the TCP connection listener together.
 */
package app.remote;

public final class RemoteService {

    public static final RemoteService INSTANCE = new RemoteService();

    private final static Announcer announcer = new Announcer();

    /**
     * Declared after INSTANCE, so the listener receives a non-null service.
     */
    private final static ConnectionListener listener = new ConnectionListener(INSTANCE);

    public final void start() {
        announcer.start();
        listener.start();
    }

    private RemoteService() {
        super();
    }

}
