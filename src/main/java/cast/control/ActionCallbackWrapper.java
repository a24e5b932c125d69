/*
 * Forwards each outcome to the wrapped callback unchanged; on success it also calls
 * RenderCounter.incrementRenderCount after forwarding, and failures leave that count alone.
 */
package cast.control;

import app.player.Callback;
import app.util.RenderCounter;

public final class ActionCallbackWrapper implements Callback {
    final Callback actionListener;

    ActionCallbackWrapper(Callback callback) {
        this.actionListener = callback;
    }

    @Override // app.player.Callback
    public void onFail(int error, String msg) {
        this.actionListener.onFail(error, msg);
    }

    @Override // app.player.Callback
    public void onSuccess(Object result) {
        this.actionListener.onSuccess(result);
        RenderCounter.incrementRenderCount();
    }
}
