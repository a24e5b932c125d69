package app.player;

public interface DurationListener {
    /**
     * Duration in milliseconds.
     */
    void onDuration(long duration);
}
