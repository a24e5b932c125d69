/*
 * Adds volume-listener registration to a volume controller, and the listeners reuse the dimension
 * callback.
 */
package cast.player;

import app.tv.DimensionListener;
import playback.VolumeController;

/**
 * Volume listeners get (volume, 100).
 */
public interface VolumeSource extends VolumeController {
    void addVolumeListener(DimensionListener volumeListener);

    void removeVolumeListener(DimensionListener volumeListener);
}
