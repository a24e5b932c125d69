/*
 * Abstract base for startable discovery tasks that holds the required device listener, leaving
 * start to subclasses.
 */
package dial.discovery;

import kotlin.jvm.internal.Intrinsics;

public abstract class ListenerTask implements Startable {

    private final Discovery.DeviceListener listener;

    public ListenerTask(Discovery.DeviceListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

}
