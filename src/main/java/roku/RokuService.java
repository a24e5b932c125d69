/*
 * Turns each player command into one or more ECP HTTP requests, all queued on one worker thread,
 * so commands never overlap each other or the once-a-second status read that load starts. Every
 * read of the media-player query parses the device state and pushes it into the player status on
 * the main thread. Callers use the same returned XML to decide whether to press a key, or to read
 * position and duration. Volume and the current item are kept in fields rather than read back from
 * the device. Polling begins only after load reaches the device, and stop cancels it.
 */
package roku;

import com.design.supercast.media.MediaItem;

import app.dlna.DlnaXmlKt;
import app.player.Callback;
import app.player.DurationListener;
import app.player.ProgressListener;
import app.player.RemoteMedia;
import app.player.ResultListener;
import app.tv.DimensionListener;
import app.util.IoUtils;
import app.util.ThreadUtils;

import cast.control.AbstractPlayer;
import cast.control.AvailableDevice;
import cast.control.ConnectCallback;
import cast.control.ErrorInfo;
import cast.control.PlaybackStatus;
import cast.control.ServiceDescription;
import cast.control.SuccessCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import playback.EventSource;

/**
 * A Roku player over its External Control Protocol: media is handed to the Play on Roku channel
 * (15985) and controlled with key presses; state, position and duration come from
 * query/media-player. Requests run one at a time off the main thread; callbacks and listeners are
 * called on the main thread.
 */
public final class RokuService extends AbstractPlayer {
    /**
     * Captures the player element's state attribute, such as play or pause; a reply without one
     * maps to IDLE in status.
     */
    private static final Pattern STATE = Pattern.compile("<player[^>]*state=\"(\\w+)\"");
    /**
     * Position and duration arrive as whole milliseconds with an ms suffix, and millis returns 0
     * when the tag is missing.
     */
    private static final Pattern POSITION = Pattern.compile("<position>(\\d+) ms</position>");
    private static final Pattern DURATION = Pattern.compile("<duration>(\\d+) ms</duration>");
    /** A Fwd or Rev key press moves this far. */
    private static final long SKIP = 10_000;
    /**
     * Runs every ECP call, commands and polls alike, so key presses reach the device in the order
     * they were asked for.
     */
    private final ExecutorService requests = Executors.newSingleThreadExecutor();
    /** ECP sends no events: the state is read each second while connected. */
    private final ScheduledExecutorService poller = Executors.newSingleThreadScheduledExecutor();
    /**
     * Set by a successful load and cancelled by stop; it is still null if load never got through.
     */
    private ScheduledFuture<?> polling;
    /**
     * The last item whose launch the device accepted; requestMediaInfo reports it.
     */
    private MediaItem media;
    /**
     * The volume this class believes the device is at, starting from 50; it moves one step only as
     * each VolumeUp or VolumeDown press succeeds.
     */
    private int volume = 50;

    public RokuService(ServiceDescription serviceDescription) {
        super(serviceDescription);
    }

    /**
     * Like Runnable but allowed to throw IOException, so request bodies can call ecp directly and
     * let run turn the failure into onFail.
     */
    private interface Request {
        void run() throws IOException;
    }

    @Override
    public String getProtocolName() {
        return "Roku";
    }

    /**
     * Sends one request to the device's location and port and returns the reply body as text. Any
     * status but 200 becomes an IOException naming the path and code, which run passes on as the
     * failure message. Timeouts are five seconds to connect and ten to read, and the connection is
     * dropped whether the call succeeds or throws.
     */
    private String ecp(String method, String path) throws IOException {
        ServiceDescription description = getServiceDescription();
        URL url = new URL("http://" + description.getLocation() + ":" + description.getPort() + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            // ECP commands are POSTs with no body; opening and closing the output stream sends an
            // empty one.
            if (method.equals("POST")) {
                connection.setDoOutput(true);
                connection.getOutputStream().close();
            }
            int code = connection.getResponseCode();
            if (code != 200) throw new IOException(path + ": HTTP " + code);
            try (InputStream in = connection.getInputStream()) {
                return IoUtils.readText(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Reads query/media-player and sets the player status from it.
     */
    private String mediaPlayer() throws IOException {
        String xml = ecp("GET", "/query/media-player");
        // Parsed here on the worker thread but applied on the main thread, where status listeners
        // are called.
        PlaybackStatus status = status(xml);
        ThreadUtils.runOnMainThread(() -> setStatus(status));
        return xml;
    }

    /**
     * Maps play, pause, buffer and stop to their own statuses. Anything else is IDLE, including a
     * reply with no state attribute, which is read as close.
     */
    private static PlaybackStatus status(String xml) {
        Matcher state = STATE.matcher(xml);
        String roku = state.find() ? state.group(1) : "close";
        return roku.equals("play") ? PlaybackStatus.PLAYING : roku.equals("pause") ? PlaybackStatus.PAUSED
                : roku.equals("buffer") ? PlaybackStatus.BUFFERING : roku.equals("stop") ? PlaybackStatus.STOPPED : PlaybackStatus.IDLE;
    }

    /**
     * Returns the first number the pattern captures, or 0 when the tag is absent; for example
     * <position>42000 ms</position> gives 42000.
     */
    private static long millis(Pattern pattern, String xml) {
        Matcher matcher = pattern.matcher(xml);
        return matcher.find() ? Long.parseLong(matcher.group(1)) : 0;
    }

    /**
     * Queues the request behind any earlier ones and reports on the main thread. It calls
     * onSuccess with null once the request finishes, or onFail with networkErrorCode and the
     * exception message if any step throws.
     */
    private void run(Callback callback, Request request) {
        requests.execute(() -> {
            try {
                request.run();
                ThreadUtils.runOnMainThread(() -> callback.onSuccess(null));
            } catch (Exception e) {
                ThreadUtils.runOnMainThread(() -> callback.onFail(networkErrorCode(), e.getMessage()));
            }
        });
    }

    @Override
    public void load(AvailableDevice device, ConnectCallback callback) {
        requests.execute(() -> {
            try {
                // A reachability check. The reply body is ignored; only a non-200 code or a
                // network failure makes the connect fail.
                ecp("GET", "/query/device-info");
                // After one second, and every second after that, the poller only queues a status
                // read on the request thread, so a read cannot run during a command. A failed read
                // is dropped until the next tick.
                polling = poller.scheduleWithFixedDelay(() -> requests.execute(() -> {
                    try {
                        mediaPlayer();
                    } catch (IOException ignored) {
                        // Read again on the next tick.
                    }
                }), 1, 1, TimeUnit.SECONDS);
                ThreadUtils.runOnMainThread(callback::onSuccess);
            } catch (Exception e) {
                ThreadUtils.runOnMainThread(() -> callback.onError(new ErrorInfo(networkErrorCode(), e.getMessage())));
            }
        });
    }

    @Override
    public void stop(SuccessCallback callback) {
        // Cancels without interrupting, so a read already queued still finishes; nothing is sent
        // to the device.
        if (polling != null) polling.cancel(false);
        ThreadUtils.runOnMainThread(callback::onSuccess);
    }

    @Override
    public void playMedia(MediaItem mediaFile, Callback actionListener) {
        run(actionListener, () -> {
            // A missing MIME type counts as video. The t value is a for audio, p for image and v
            // otherwise, and images still use the video name and format keys. For example,
            // audio/mpeg with extension mp3 sends t=a with songName and songFormat=mp3.
            String mime = mediaFile.getMimeType() == null ? "" : mediaFile.getMimeType();
            String type = mime.startsWith("audio") ? "a" : mime.startsWith("image") ? "p" : "v";
            String name = type.equals("a") ? "songName" : "videoName";
            String format = type.equals("a") ? "songFormat" : "videoFormat";
            String url = DlnaXmlKt.urlEncode(mediaFile.getPlayUrl());
            // An empty extension is sent as mp4.
            String extension = mediaFile.getFileExtension().isEmpty() ? "mp4" : mediaFile.getFileExtension();
            ecp("POST", "/input/15985?t=" + type + "&u=" + url + "&" + name + "="
                    + DlnaXmlKt.urlEncode(mediaFile.getTitle()) + "&" + format + "=" + extension);
            // Stored only after the device accepted the launch; the status is then read so
            // listeners see the new state.
            media = mediaFile;
            mediaPlayer();
        });
    }

    @Override
    public void play(Callback actionListener) {
        run(actionListener, () -> {
            // The Play key toggles, so it is pressed only when the device is not already playing:
            // paused, buffering, stopped or idle all get a press. The second read publishes the
            // resulting state.
            if (!mediaPlayer().contains("state=\"play\"")) ecp("POST", "/keypress/Play");
            mediaPlayer();
        });
    }

    @Override
    public void pause(Callback actionListener) {
        run(actionListener, () -> {
            // Uses the same toggle key as play, pressed only while the state is play, so a request
            // while paused or buffering sends no key.
            if (mediaPlayer().contains("state=\"play\"")) ecp("POST", "/keypress/Play");
            mediaPlayer();
        });
    }

    @Override
    public void stopPlayback(Callback actionListener) {
        run(actionListener, () -> {
            // Back leaves the player, and the read that follows publishes the new state.
            ecp("POST", "/keypress/Back");
            mediaPlayer();
        });
    }

    /**
     * ECP has no absolute seek: Fwd and Rev are pressed once per skip of the distance, at least once.
     */
    @Override
    public void seekTo(long position, Callback actionListener) {
        run(actionListener, () -> {
            // For example, at 30000 ms a seek to 95000 gives a distance of 65000, which is 6.5
            // skips, rounded to 7 Fwd presses. A 4000 ms distance rounds to 0 and still gets one
            // press, and a distance of exactly 0 sends nothing.
            long distance = position - millis(POSITION, mediaPlayer());
            long presses = Math.max(1, Math.round(Math.abs(distance) / (double) SKIP));
            // No status read follows the presses, so the new position shows on the next poll.
            for (long i = 0; i < presses && distance != 0; i++) {
                ecp("POST", distance > 0 ? "/keypress/Fwd" : "/keypress/Rev");
            }
        });
    }

    /**
     * ECP has no absolute volume: VolumeUp or VolumeDown is pressed once per step from the last
     * volume set here.
     */
    @Override
    public void setVolume(int level, Callback listener) {
        run(listener, () -> {
            // Each press moves the field one step after it succeeds, so a failed press leaves
            // volume at the last step sent. Going from 50 to 53 sends three VolumeUp presses and
            // leaves 53.
            for (; volume < level; volume++) ecp("POST", "/keypress/VolumeUp");
            for (; volume > level; volume--) ecp("POST", "/keypress/VolumeDown");
            // Volume listeners hear the new level out of 100 on the main thread, and only after
            // every press went through.
            ThreadUtils.runOnMainThread(() -> {
                for (DimensionListener volumeListener : getVolumeListeners()) volumeListener.onDimensionsChanged(level, 100);
            });
        });
    }

    @Override
    public void requestPosition(ProgressListener positionListener) {
        requests.execute(() -> {
            try {
                // The position is in milliseconds, or 0 if the reply has none. Here the listener
                // is called on the request thread rather than posted to the main thread.
                positionListener.onProgress(millis(POSITION, mediaPlayer()));
            } catch (Exception e) {
                // String.valueOf turns a missing message into the text null.
                positionListener.onError(networkErrorCode(), String.valueOf(e.getMessage()));
            }
        });
    }

    @Override
    public void requestDuration(DurationListener durationListener) {
        requests.execute(() -> {
            try {
                // The duration is 0 when the reply has no duration tag; a failed read calls
                // nothing at all.
                long duration = millis(DURATION, mediaPlayer());
                ThreadUtils.runOnMainThread(() -> durationListener.onDuration(duration));
            } catch (Exception ignored) {
                // No duration without an answer.
            }
        });
    }

    @Override
    public void requestStatus(ResultListener statusListener) {
        requests.execute(() -> {
            try {
                // mediaPlayer has already set the player status from this reply; the same parse is
                // repeated for the listener.
                PlaybackStatus status = status(mediaPlayer());
                ThreadUtils.runOnMainThread(() -> statusListener.onResult(status));
            } catch (Exception ignored) {
                // No status without an answer.
            }
        });
    }

    /**
     * ECP does not tell what is playing: the last item handed to the player is reported.
     */
    @Override
    public void requestMediaInfo(EventSource.MediaInfoListener listener) {
        // Read once into a local, so the check and the use see the same item. Before any launch
        // succeeds nothing is reported, and no request goes to the device.
        MediaItem item = media;
        if (item != null) {
            RemoteMedia info = new RemoteMedia(item.getPlayUrl(), item.getTitle(), null, item.getMimeType() == null ? "" : item.getMimeType());
            ThreadUtils.runOnMainThread(() -> listener.onMediaInfo(info));
        }
    }
}

