package app.util;

/**
 * Utility class for tracking render attempts
 */
public final class RenderCounter {

    /**
     * Increments both render count preferences
     * Updates primary and secondary render tracking
     */
    public static final void incrementRenderCount() {
        // RENDER_KEY_2 is incremented alongside RENDER_KEY but never reset here, so it keeps a
        // running total.
        PrefsStore.putInt("RENDER_KEY", PrefsStore.getInt("RENDER_KEY", 0) + 1);
        PrefsStore.putInt("RENDER_KEY_2", PrefsStore.getInt("RENDER_KEY_2", 0) + 1);
    }

    /**
     * Checks if render limit has been reached
     * If limit reached, resets the counter
     * @return true if render limit reached, false otherwise
     */
    public static final boolean isRenderLimitReached() {
        // This check resets the counter as a side effect. After three increments it returns true
        // once, then false again.
        if (PrefsStore.getInt("RENDER_KEY", 0) >= 3) {
            resetRenderCount();
            return true;
        }
        return false;
    }

    /**
     * Resets primary render count to zero
     */
    public static final void resetRenderCount() {
        PrefsStore.putInt("RENDER_KEY", 0);
    }
}
