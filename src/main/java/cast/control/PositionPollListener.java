/*
 * Receives one polled position, moves onto the main thread, then passes that position to every
 * progress listener the attached player lists. The device is looked up when the main-thread task
 * runs, so if the device was released in between, the value is dropped. Errors from the poll are
 * ignored.
 */
package cast.control;

import app.player.ProgressListener;
import app.util.ThreadUtils;
import java.util.Iterator;
import kotlin.jvm.internal.Intrinsics;

public final class PositionPollListener implements ProgressListener {
    PositionPollListener() {
    }

    @Override // app.player.ProgressListener
    public void onError(int error, String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
    }

    @Override // app.player.ProgressListener
    public void onProgress(long position) {
        ThreadUtils.runOnMainThread(new Runnable() {

            @Override // java.lang.Runnable
            public final void run() {
                notifyPositions(position);
            }
        });
    }

    private static final void notifyPositions(long j) {
        Iterable positionListeners;
        AbstractPlayer service;
        AvailableDevice availableDevice = CastManager.getAvailableDevice();
        if (availableDevice != null && (service = availableDevice.getService()) != null && (positionListeners = service.getPositionListeners()) != null) {
            Iterator it = positionListeners.iterator();
            while (it.hasNext()) {
                ((ProgressListener) it.next()).onProgress(j);
            }
        }
    }
}
