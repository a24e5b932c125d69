/*
 * Adds paired add and remove calls for media-info and duration listeners to the playback event
 * source.
 */
package cast.player;

import app.player.DurationListener;

/**
 * Its MediaInfoListener is the one of playback.EventSource.
 */
public interface EventSource extends playback.EventSource {
    void addEventListener(MediaInfoListener listener);

    void removeEventListener(MediaInfoListener listener);

    void addDurationListener(DurationListener durationListener);

    void removeDurationListener(DurationListener durationListener);
}
