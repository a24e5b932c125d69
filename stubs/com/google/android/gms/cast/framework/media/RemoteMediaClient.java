/*
 * Stand-in for the Google Cast framework (play-services-cast-framework, not served by any registry
 * here). Only the members the app calls. Its receiver is the stand-in TV: commands are relayed to it
 * over loopback (standin.TvRelay) and its state, read once a second while the session lasts, comes
 * back as the SDK's media status, progress and volume, on the main thread.
 */
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import standin.TvRelay;

public final class RemoteMediaClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ScheduledExecutorService io = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "cast-remote-media");
        t.setDaemon(true);
        return t;
    });
    private final CastSession session;
    private final List<Listener> listeners = new ArrayList<>();
    private final List<ProgressListener> progressListeners = new ArrayList<>();
    private ScheduledFuture<?> polling;
    private JSONObject status;

    public RemoteMediaClient(CastSession session) {
        this.session = session;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void addProgressListener(ProgressListener listener, long periodMillis) {
        progressListeners.add(listener);
    }

    public void load(MediaInfo mediaInfo) {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("url", mediaInfo.getContentId());
        query.put("type", mediaInfo.getContentType());
        MediaMetadata metadata = mediaInfo.getMetadata();
        if (metadata != null) query.put("title", metadata.getString(MediaMetadata.KEY_TITLE));
        query.put("duration", String.valueOf(mediaInfo.getStreamDuration()));
        send("/relay/load", query);
    }

    public void play() {
        send("/relay/play", null);
    }

    public void pause() {
        send("/relay/pause", null);
    }

    public void stop() {
        send("/relay/stop", null);
    }

    public void seek(MediaSeekOptions options) {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("position", String.valueOf(options.getPosition()));
        send("/relay/seek", query);
    }

    public void setStreamVolume(double volume) {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("level", String.valueOf(Math.round(volume * 100)));
        send("/relay/volume", query);
    }

    /** Null while nothing is loaded. */
    public MediaStatus getMediaStatus() {
        JSONObject s = status;
        if (s == null || s.isNull("url")) return null;
        switch (s.optString("state")) {
            case "PLAYING":
                return new MediaStatus(MediaStatus.PLAYER_STATE_PLAYING);
            case "PAUSED_PLAYBACK":
                return new MediaStatus(MediaStatus.PLAYER_STATE_PAUSED);
            case "TRANSITIONING":
                return new MediaStatus(MediaStatus.PLAYER_STATE_BUFFERING);
            default:
                return new MediaStatus(MediaStatus.PLAYER_STATE_IDLE);
        }
    }

    public MediaInfo getMediaInfo() {
        JSONObject s = status;
        if (s == null || s.isNull("url")) return null;
        MediaMetadata metadata = new MediaMetadata();
        if (!s.isNull("title")) metadata.putString(MediaMetadata.KEY_TITLE, s.optString("title"));
        return new MediaInfo.Builder(s.optString("url")).setContentType(s.isNull("type") ? null : s.optString("type"))
                .setStreamDuration(s.optLong("duration")).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setMetadata(metadata).build();
    }

    public long getStreamDuration() {
        JSONObject s = status;
        return s == null ? 0 : s.optLong("duration");
    }

    /** For CastSession: the receiver's last volume, 0 to 100. */
    public int volume() {
        JSONObject s = status;
        return s == null ? 0 : s.optInt("volume");
    }

    /** For CastSession. */
    public void startPolling() {
        polling = io.scheduleWithFixedDelay(this::refresh, 0, 1, TimeUnit.SECONDS);
    }

    /** For CastSession. */
    public void stopPolling() {
        if (polling != null) polling.cancel(false);
        polling = null;
    }

    private void send(String path, Map<String, String> query) {
        io.execute(() -> {
            try {
                TvRelay.post(path, query);
            } catch (Exception ignored) {
                // The receiver did not take it; the next status shows what it does.
            }
            refresh();
        });
    }

    private void refresh() {
        JSONObject next;
        try {
            next = TvRelay.get("/relay/status");
        } catch (Exception e) {
            return;
        }
        main.post(() -> deliver(next));
    }

    private void deliver(JSONObject next) {
        JSONObject previous = status;
        status = next;
        boolean mediaChanged = previous == null || !Objects.equals(previous.opt("url"), next.opt("url"))
                || !Objects.equals(previous.opt("title"), next.opt("title"));
        boolean stateChanged = previous == null || !previous.optString("state").equals(next.optString("state")) || mediaChanged;
        if (mediaChanged) {
            for (Listener l : new ArrayList<>(listeners)) l.onMetadataUpdated();
        }
        if (stateChanged) {
            for (Listener l : new ArrayList<>(listeners)) l.onStatusUpdated();
        }
        for (ProgressListener l : new ArrayList<>(progressListeners)) l.onProgressUpdated(next.optLong("position"), next.optLong("duration"));
        if (previous == null || previous.optInt("volume") != next.optInt("volume")) session.volumeChanged();
    }

    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }

    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }
}
