package cast.player;

import app.player.DurationListener;
import app.player.ResultListener;
import cast.control.AvailableDevice;
import cast.control.ConnectCallback;
import cast.control.SuccessCallback;
import playback.MediaPlayer;

/**
 * What a protocol player does besides the playback commands: connect, disconnect and answer
 * queries for the current media, duration and status.
 */
public interface PlayerControls extends MediaPlayer {
    void load(AvailableDevice device, ConnectCallback callback);

    void stop(SuccessCallback callback);

    void requestMediaInfo(EventSource.MediaInfoListener listener);

    void requestDuration(DurationListener durationListener);

    void requestStatus(ResultListener statusListener);

    void addStatusListener(ResultListener statusChangeListener);

    void removeStatusListener(ResultListener statusChangeListener);
}
