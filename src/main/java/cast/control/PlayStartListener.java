package cast.control;

import app.player.Callback;

/**
 * A successful play sets the shared status to PLAYING. Both outcomes then reach the caller's
 * callback.
 */
public final class PlayStartListener implements Callback {
    private final Callback actionListener;

    PlayStartListener(Callback actionListener) {
        this.actionListener = actionListener;
    }

    @Override // app.player.Callback
    public void onFail(int error, String msg) {
        actionListener.onFail(error, msg);
    }

    @Override // app.player.Callback
    public void onSuccess(Object result) {
        CastManager.setStatus(PlaybackStatus.PLAYING);
        actionListener.onSuccess(result);
    }
}
