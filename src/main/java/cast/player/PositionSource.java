/*
 * Lets callers register and unregister listeners for playback progress.
 */
package cast.player;

import app.player.ProgressListener;

public interface PositionSource {
    void addPositionListener(ProgressListener positionListener);

    void removePositionListener(ProgressListener positionListener);
}
