package playback;

import app.player.RemoteMedia;

public interface EventSource {
    /**
     * Receives what the device reports it is playing.
     */
    interface MediaInfoListener {
        void onMediaInfo(RemoteMedia mediaInfo);
    }
}
