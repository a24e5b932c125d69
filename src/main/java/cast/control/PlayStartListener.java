package cast.control;

import app.player.Callback;

/**
 * Ignores failures. A successful play sets the shared status to PLAYING.
 */
public final class PlayStartListener implements Callback {
    PlayStartListener() {
    }

    @Override // app.player.Callback
    public void onFail(int error, String msg) {
    }

    @Override // app.player.Callback
    public void onSuccess(Object result) {
        CastManager.setStatus(PlaybackStatus.PLAYING);
    }
}
