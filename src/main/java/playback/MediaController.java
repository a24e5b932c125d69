package playback;

import app.player.DurationListener;
import app.player.ProgressListener;
import app.player.ResultListener;

public interface MediaController {
    void addDurationListener(DurationListener durationListener);

    void addMediaInfoListener(EventSource.MediaInfoListener listener);

    void addPositionListener(ProgressListener positionListener);

    void addStatusListener(ResultListener statusChangeListener);
}
