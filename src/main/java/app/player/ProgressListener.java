/*
 * Receives playback progress in seconds, or an error code with a message.
 */
package app.player;

public interface ProgressListener {
    public void onError(int code, String msg);

    public void onProgress(long seconds);
}
