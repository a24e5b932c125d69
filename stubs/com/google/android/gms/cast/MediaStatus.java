/*
 * Stand-in for the Google Cast framework (play-services-cast-framework, not served by any registry
 * here). Only the members the app calls. Its receiver is the stand-in TV: commands are relayed to it
 * over loopback (standin.TvRelay) and its state comes back as the SDK's media status.
 */
package com.google.android.gms.cast;

public final class MediaStatus {
    public static final int PLAYER_STATE_UNKNOWN = 0;
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;
    private final int playerState;

    public MediaStatus(int playerState) {
        this.playerState = playerState;
    }

    public int getPlayerState() {
        return playerState;
    }
}
