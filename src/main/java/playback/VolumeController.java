/*
 * Lets a player be set to a volume level, answering through a Callback.
 */
package playback;

import app.player.Callback;

public interface VolumeController {
    /**
     * Volume from 0 to 100.
     */
    void setVolume(int volume, Callback actionListener);
}
