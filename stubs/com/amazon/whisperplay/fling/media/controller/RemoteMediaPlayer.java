/*
 * Stand-in for Amazon Fling (com.amazon.whisperplay, not served by any registry here). Only the members
 * the app calls. Its player is the stand-in TV's Fire TV receiver: commands are relayed to it over
 * loopback (standin.TvRelay) and its state comes back as the player status.
 */
package com.amazon.whisperplay.fling.media.controller;

import com.amazon.whisperplay.fling.media.service.CustomMediaPlayer;
import com.amazon.whisperplay.fling.media.service.MediaPlayerInfo;
import com.amazon.whisperplay.fling.media.service.MediaPlayerStatus;

import java.util.concurrent.Future;

public interface RemoteMediaPlayer {
    String getName();

    String getUniqueIdentifier();

    AsyncFuture<Void> pause();

    AsyncFuture<Void> play();

    AsyncFuture<Void> stop();

    AsyncFuture<Void> setVolume(double volume);

    AsyncFuture<Void> seek(CustomMediaPlayer.PlayerSeekMode mode, long position);

    AsyncFuture<Void> setMediaSource(String source, String metadataJson, boolean autoPlay, boolean playInBackground);

    AsyncFuture<Long> getDuration();

    AsyncFuture<Long> getPosition();

    AsyncFuture<MediaPlayerStatus> getStatus();

    AsyncFuture<MediaPlayerInfo> getMediaInfo();

    AsyncFuture<Void> addStatusListener(CustomMediaPlayer.StatusListener listener);

    AsyncFuture<Void> removeStatusListener(CustomMediaPlayer.StatusListener listener);

    AsyncFuture<Void> setPositionUpdateInterval(long intervalMillis);

    interface AsyncFuture<T> extends Future<T> {
        void getAsync(FutureListener<T> listener);
    }

    interface FutureListener<T> {
        void futureIsNow(Future<T> result);
    }
}
