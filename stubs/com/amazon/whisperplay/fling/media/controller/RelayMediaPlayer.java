/*
 * Stand-in for Amazon Fling (com.amazon.whisperplay, not served by any registry here). Only the members
 * the app calls. Its player is the stand-in TV's Fire TV receiver: commands are relayed to it over
 * loopback (standin.TvRelay) and its state comes back as the player status.
 */
package com.amazon.whisperplay.fling.media.controller;

import android.os.Handler;
import android.os.Looper;

import com.amazon.whisperplay.fling.media.service.CustomMediaPlayer;
import com.amazon.whisperplay.fling.media.service.MediaPlayerInfo;
import com.amazon.whisperplay.fling.media.service.MediaPlayerStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import standin.TvRelay;

/**
 * The stand-in TV's Fire TV receiver. Each command runs off the main thread; getAsync listeners and
 * status listeners are called on the main thread.
 */
final class RelayMediaPlayer implements RemoteMediaPlayer {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final ExecutorService io = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "fling-player");
        t.setDaemon(true);
        return t;
    });
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "fling-status");
        t.setDaemon(true);
        return t;
    });
    private final String name;
    private final String id;
    private final List<CustomMediaPlayer.StatusListener> statusListeners = new ArrayList<>();
    private long interval = 1000;
    private ScheduledFuture<?> polling;

    RelayMediaPlayer(String name, String id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUniqueIdentifier() {
        return id;
    }

    @Override
    public AsyncFuture<Void> pause() {
        return command("/relay/pause", null);
    }

    @Override
    public AsyncFuture<Void> play() {
        return command("/relay/play", null);
    }

    @Override
    public AsyncFuture<Void> stop() {
        return command("/relay/stop", null);
    }

    @Override
    public AsyncFuture<Void> setVolume(double volume) {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("level", String.valueOf(Math.round(volume * 100)));
        return command("/relay/volume", query);
    }

    @Override
    public AsyncFuture<Void> seek(CustomMediaPlayer.PlayerSeekMode mode, long position) {
        return submit(() -> {
            long target = mode == CustomMediaPlayer.PlayerSeekMode.Absolute ? position : TvRelay.get("/relay/status").optLong("position") + position;
            Map<String, String> query = new LinkedHashMap<>();
            query.put("position", String.valueOf(target));
            TvRelay.post("/relay/seek", query);
            return null;
        });
    }

    @Override
    public AsyncFuture<Void> setMediaSource(String source, String metadataJson, boolean autoPlay, boolean playInBackground) {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("url", source);
        query.put("metadata", metadataJson);
        try {
            JSONObject metadata = new JSONObject(metadataJson);
            query.put("title", metadata.optString("title", null));
            query.put("type", metadata.optString("type", null));
        } catch (Exception ignored) {
        }
        query.put("autoplay", String.valueOf(autoPlay));
        return command("/relay/load", query);
    }

    @Override
    public AsyncFuture<Long> getDuration() {
        return submit(() -> TvRelay.get("/relay/status").optLong("duration"));
    }

    @Override
    public AsyncFuture<Long> getPosition() {
        return submit(() -> TvRelay.get("/relay/status").optLong("position"));
    }

    @Override
    public AsyncFuture<MediaPlayerStatus> getStatus() {
        return submit(() -> new MediaPlayerStatus(state(TvRelay.get("/relay/status"))));
    }

    @Override
    public AsyncFuture<MediaPlayerInfo> getMediaInfo() {
        return submit(() -> {
            JSONObject status = TvRelay.get("/relay/status");
            return new MediaPlayerInfo(status.isNull("url") ? null : status.optString("url"), status.optString("metadata"));
        });
    }

    @Override
    public AsyncFuture<Void> addStatusListener(CustomMediaPlayer.StatusListener listener) {
        synchronized (statusListeners) {
            statusListeners.add(listener);
            if (polling == null) polling = ticker.scheduleWithFixedDelay(this::tick, 0, interval, TimeUnit.MILLISECONDS);
        }
        return done();
    }

    @Override
    public AsyncFuture<Void> removeStatusListener(CustomMediaPlayer.StatusListener listener) {
        synchronized (statusListeners) {
            statusListeners.remove(listener);
            if (statusListeners.isEmpty() && polling != null) {
                polling.cancel(false);
                polling = null;
            }
        }
        return done();
    }

    @Override
    public AsyncFuture<Void> setPositionUpdateInterval(long intervalMillis) {
        synchronized (statusListeners) {
            interval = intervalMillis;
            if (polling != null) {
                polling.cancel(false);
                polling = ticker.scheduleWithFixedDelay(this::tick, 0, interval, TimeUnit.MILLISECONDS);
            }
        }
        return done();
    }

    private void tick() {
        JSONObject status;
        try {
            status = TvRelay.get("/relay/status");
        } catch (Exception e) {
            return;
        }
        MediaPlayerStatus playerStatus = new MediaPlayerStatus(state(status));
        long position = status.optLong("position");
        MAIN.post(() -> {
            List<CustomMediaPlayer.StatusListener> listeners;
            synchronized (statusListeners) {
                listeners = new ArrayList<>(statusListeners);
            }
            for (CustomMediaPlayer.StatusListener l : listeners) l.onStatusChange(playerStatus, position);
        });
    }

    /**
     * Seeking and Error never come out of this mapping, so status listeners here never see either
     * state even though the enum has both.
     */
    private static MediaPlayerStatus.MediaState state(JSONObject status) {
        if (status.isNull("url")) return MediaPlayerStatus.MediaState.NoSource;
        switch (status.optString("state")) {
            case "PLAYING":
                return MediaPlayerStatus.MediaState.Playing;
            case "PAUSED_PLAYBACK":
                return MediaPlayerStatus.MediaState.Paused;
            case "TRANSITIONING":
                return MediaPlayerStatus.MediaState.PreparingMedia;
            case "STOPPED":
                return status.optLong("duration") > 0 && status.optLong("position") >= status.optLong("duration")
                        ? MediaPlayerStatus.MediaState.Finished : MediaPlayerStatus.MediaState.ReadyToPlay;
            default:
                return MediaPlayerStatus.MediaState.NoSource;
        }
    }

    private AsyncFuture<Void> command(String path, Map<String, String> query) {
        return submit(() -> {
            TvRelay.post(path, query);
            return null;
        });
    }

    private AsyncFuture<Void> done() {
        return submit(() -> null);
    }

    private <T> AsyncFuture<T> submit(Callable<T> call) {
        RelayFuture<T> future = new RelayFuture<>(call);
        io.execute(future);
        return future;
    }

    private static final class RelayFuture<T> extends FutureTask<T> implements AsyncFuture<T> {
        private final List<FutureListener<T>> listeners = new ArrayList<>();

        RelayFuture(Callable<T> call) {
            super(call);
        }

        @Override
        public void getAsync(FutureListener<T> listener) {
            synchronized (listeners) {
                if (!isDone()) {
                    listeners.add(listener);
                    return;
                }
            }
            MAIN.post(() -> listener.futureIsNow(this));
        }

        @Override
        protected void done() {
            List<FutureListener<T>> waiting;
            synchronized (listeners) {
                waiting = new ArrayList<>(listeners);
                listeners.clear();
            }
            for (FutureListener<T> listener : waiting) MAIN.post(() -> listener.futureIsNow(this));
        }
    }
}
