/*
 * Delivers one PlaybackStatus to a listener.
 */
package app.player;

import cast.control.PlaybackStatus;

public interface ResultListener {
    public void onResult(PlaybackStatus result);
}
