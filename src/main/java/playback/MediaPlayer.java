package playback;

import app.player.Callback;
import app.player.ProgressListener;
import com.design.supercast.media.MediaItem;

/**
 * The playback commands that CastManager forwards to the attached device's player.
 */
public interface MediaPlayer {
    void pause(Callback actionListener);

    void play(Callback actionListener);

    void stopPlayback(Callback actionListener);

    void playMedia(MediaItem mediaFile, Callback actionListener);

    void requestPosition(ProgressListener positionListener);

    void seekTo(long position, Callback actionListener);
}
