package dial.discovery;

import runtime.KotlinIntrinsics;

/**
 * Base for discovery tasks that report to one listener, which must be non-null.
 */
public abstract class ListenerTask implements Startable {

    private final Discovery.DeviceListener listener;

    public ListenerTask(Discovery.DeviceListener listener) {
        KotlinIntrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

}
