/*
 * Stand-in for Amazon Fling (com.amazon.whisperplay, not served by any registry here). Only the members
 * the app calls. Its player is the stand-in TV's Fire TV receiver: commands are relayed to it over
 * loopback (standin.TvRelay) and its state comes back as the player status.
 */
package com.amazon.whisperplay.fling.media.service;

public interface CustomMediaPlayer {
    enum PlayerSeekMode {
        Absolute,
        Relative
    }

    interface StatusListener {
        void onStatusChange(MediaPlayerStatus status, long position);
    }
}
