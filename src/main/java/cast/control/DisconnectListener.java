/*
 * Disconnect callback used by release; on success it only writes a debug log line.
 */
package cast.control;

import app.util.LogKt;

public final class DisconnectListener implements SuccessCallback {
    DisconnectListener() {
    }

    @Override // cast.control.SuccessCallback
    public void onSuccess() {
        LogKt.logDebug("disconnect_", "success");
    }
}
