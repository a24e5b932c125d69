package app.tv;

/**
 * Players report the volume through it as (volume, 100).
 */
public interface DimensionListener {
    void onDimensionsChanged(int width, int height);
}
