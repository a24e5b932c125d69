/*
 * Starts the multicast broadcaster that announces this phone once a second.
 */
package app.remote;

public final class Announcer {

    private final MulticastBroadcaster broadcaster = new MulticastBroadcaster();


    public final void start() {
        broadcaster.start();
    }

    public Announcer() {
        super();
    }

}
