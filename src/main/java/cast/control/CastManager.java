/*
 * Acts as a single process-wide facade over whichever AvailableDevice is attached, keeping the
 * last known progress, media, volume and status in static fields. attachDevice registers five
 * internal listeners on the device's player and requests initial values; the player's reports then
 * flow into those fields, and status reports drive a one-second position-polling timer. Playback
 * and listener calls are forwarded to the attached player and quietly do nothing when no device is
 * attached. release resets state, clears the player's listeners and disconnects.
 */
package cast.control;

import app.player.Callback;
import app.player.DurationListener;
import app.player.ExtraInfo;
import app.player.ProgressListener;
import app.player.RemoteMedia;
import app.player.ResultListener;
import app.tv.DimensionListener;
import app.util.AnalyticsKt;
import app.util.LogKt;
import cast.CastMediaPlayer;
import com.design.supercast.media.MediaItem;
import firetv.FireTVCastService;
import java.util.Timer;
import kotlin.jvm.internal.Intrinsics;
import playback.EventSource;
import playback.MediaController;
import playback.MediaPlayer;
import playback.VolumeController;
import app.stream.MediaRegistry;

public final class CastManager implements MediaPlayer, MediaController, EventSource {

    /**
     * Null until attachDevice runs and again after release; every forwarding method checks it
     * first.
     */
    private static AvailableDevice availableDevice;
    /**
     * Created on the first duration or position report, with the other value set to 0; it holds
     * both values as ints.
     */
    private static ExtraInfo progress;
    private static MediaItem mediaFile;
    private static RemoteMedia mediaInfo;
    private static int volume;
    /**
     * Changed by statusListener, set to PLAYING by a successful play through PlayStartListener,
     * and reset to IDLE by release; isPlaying reads only this field.
     */
    private static PlaybackStatus status = PlaybackStatus.IDLE;
    /**
     * Replaced by a new Timer each time polling starts; only updateTimer creates or cancels it.
     */
    private static Timer timer;

    private static final EventSource.MediaInfoListener mediaInfoListener = new EventSource.MediaInfoListener() {
        @Override // playback.EventSource.MediaInfoListener
        public void onMediaInfo(RemoteMedia mediaInfo) {
            Intrinsics.checkNotNullParameter(mediaInfo, "mediaInfo");
            setMediaInfo(mediaInfo);
        }
    };

    /**
     * Stores the reported duration into progress, creating it with position 0 on first use. The
     * (int) cast keeps the low 32 bits, so a value above 2147483647 wraps to a negative number.
     */
    private static final DurationListener durationListener = new DurationListener() {
        @Override // app.player.DurationListener
        public void onDuration(long duration) {
            if (getProgress() == null) {
                setProgress(new ExtraInfo((int) duration, 0));
                return;
            }
            getProgress().setDuration((int) duration);
        }
    };

    /**
     * Same pattern as durationListener for the position: the first report builds progress with
     * duration 0, and later ones overwrite only the position. Errors are accepted and ignored.
     */
    private static final ProgressListener positionListener = new ProgressListener() {
        @Override // app.player.ProgressListener
        public void onProgress(long position) {
            if (getProgress() == null) {
                setProgress(new ExtraInfo(0, (int) position));
                return;
            }
            getProgress().setPosition((int) position);
        }

        @Override // app.player.ProgressListener
        public void onError(int error, String msg) {
            Intrinsics.checkNotNullParameter(msg, "msg");
        }
    };

    /**
     * Only the first argument is kept as the volume and the second is ignored. attachDevice makes
     * no request for it, so volume keeps its previous value until the player reports one.
     */
    private static final DimensionListener volumeListener = new DimensionListener() {
        @Override // app.tv.DimensionListener
        public void onDimensionsChanged(int width, int height) {
            volume = width;
        }
    };

    /**
     * Each status report is stored before updateTimer runs, because updateTimer reads it through
     * isPlaying to decide whether to start polling.
     */
    private static final ResultListener statusListener = new ResultListener() {
        @Override // app.player.ResultListener
        public void onResult(PlaybackStatus newStatus) {
            Intrinsics.checkNotNullParameter(newStatus, "newStatus");
            status = newStatus;
            INSTANCE.updateTimer();
        }
    };

    public static final CastManager INSTANCE = new CastManager();

    private CastManager() {
    }

    /**
     * These static setters are used by the internal listeners and by PlayStartListener; setStatus
     * does not run updateTimer, unlike statusListener.
     */
    public static final void setProgress(ExtraInfo newProgress) {
        progress = newProgress;
    }

    public static final void setMediaInfo(RemoteMedia newMediaInfo) {
        mediaInfo = newMediaInfo;
    }

    public static final void setStatus(PlaybackStatus newStatus) {
        status = newStatus;
    }

    // Polls the position once a second while playing, except on Cast and Fire TV players.
    private final void updateTimer() {
        // With no attached device service is null, and null fails both instanceof checks, so the
        // timer is still managed when nothing is attached.
        AbstractPlayer service = availableDevice != null ? availableDevice.getService() : null;
        if (!(service instanceof CastMediaPlayer)) {
            if (!(service instanceof FireTVCastService)) {
                // Any earlier timer is cancelled first, so at most one polling timer runs. When
                // playing, a fresh timer fires at once and then every 1000 ms, each tick running a
                // new PositionTimerTask.
                if (timer != null) {
                    timer.cancel();
                }
                if (isPlaying()) {
                    timer = new Timer();
                    timer.scheduleAtFixedRate(new PositionTimerTask(), 0L, 1000L);
                    return;
                }
                // When not playing, the timer stays cancelled; the field keeps pointing at it
                // until polling restarts.
                if (timer != null) {
                    timer.cancel();
                }
            }
        }
    }

    /**
     * Changes only the locally stored position, with the same int truncation, and the device is
     * not told; seekTo asks the player to move.
     */
    public final void seek(long seekPosition) {
        ExtraInfo extraInfo = progress;
        if (extraInfo != null) {
            extraInfo.setPosition((int) seekPosition);
        }
    }

    /**
     * Levels from 0 to 100 inclusive are accepted; 101 or -1 returns at once without calling the
     * listener, as does a missing device.
     */
    public final void setVolumeLevel(int level, Callback listener) {
        VolumeController service;
        Intrinsics.checkNotNullParameter(listener, "listener");
        if (level > 100 || level < 0) {
            return;
        }
        AvailableDevice availableDevice2 = availableDevice;
        if (availableDevice2 != null && (service = availableDevice2.getService()) != null) {
            service.setVolume(level, listener);
        }
    }

    /**
     * This and the other add and remove methods pass the listener straight to the attached player;
     * without a device the listener is neither stored nor rejected.
     */
    public void addDurationListener(DurationListener durationListener2) {
        AbstractPlayer service;
        Intrinsics.checkNotNullParameter(durationListener2, "durationListener");
        AvailableDevice availableDevice2 = availableDevice;
        if (availableDevice2 != null && (service = availableDevice2.getService()) != null) {
            service.addDurationListener(durationListener2);
        }
    }

    public void addMediaInfoListener(EventSource.MediaInfoListener listener) {
        AbstractPlayer service;
        Intrinsics.checkNotNullParameter(listener, "listener");
        AvailableDevice availableDevice2 = availableDevice;
        if (availableDevice2 != null && (service = availableDevice2.getService()) != null) {
            service.addEventListener(listener);
        }
    }

    public void addPositionListener(ProgressListener positionListener2) {
        AbstractPlayer service;
        Intrinsics.checkNotNullParameter(positionListener2, "positionListener");
        AvailableDevice availableDevice2 = availableDevice;
        if (availableDevice2 != null && (service = availableDevice2.getService()) != null) {
            service.addPositionListener(positionListener2);
        }
    }

    public void addStatusListener(ResultListener statusChangeListener) {
        AbstractPlayer service;
        Intrinsics.checkNotNullParameter(statusChangeListener, "statusChangeListener");
        AvailableDevice availableDevice2 = availableDevice;
        if (availableDevice2 != null && (service = availableDevice2.getService()) != null) {
            service.addStatusListener(statusChangeListener);
        }
    }

    public final void addVolumeListener(DimensionListener volumeListener2) {
        AbstractPlayer service;
        Intrinsics.checkNotNullParameter(volumeListener2, "volumeListener");
        AvailableDevice availableDevice2 = availableDevice;
        if (availableDevice2 != null && (service = availableDevice2.getService()) != null) {
            service.addVolumeListener(volumeListener2);
        }
    }

    /**
     * Fields are reset before the player's listeners are cleared and the disconnect starts.
     * availableDevice is nulled without waiting for the disconnect callback, which only logs, so
     * later calls act as if nothing is attached. progress keeps its last value.
     */
    public final void release() {
        AbstractPlayer service;
        volume = 0;
        mediaFile = null;
        mediaInfo = null;
        status = PlaybackStatus.IDLE;
        if (availableDevice != null && (service = availableDevice.getService()) != null) {
            service.clearListeners();
        }
        if (availableDevice != null) {
            availableDevice.disconnect(new DisconnectListener());
        }
        availableDevice = null;
    }

    public final void removeDurationListener(DurationListener durationListener2) {
        AbstractPlayer service;
        Intrinsics.checkNotNullParameter(durationListener2, "durationListener");
        AvailableDevice availableDevice2 = availableDevice;
        if (availableDevice2 != null && (service = availableDevice2.getService()) != null) {
            service.removeDurationListener(durationListener2);
        }
    }

    public final void removeMediaInfoListener(EventSource.MediaInfoListener listener) {
        AbstractPlayer service;
        Intrinsics.checkNotNullParameter(listener, "listener");
        AvailableDevice availableDevice2 = availableDevice;
        if (availableDevice2 != null && (service = availableDevice2.getService()) != null) {
            service.removeEventListener(listener);
        }
    }

    public final void removePositionListener(ProgressListener positionListener2) {
        AbstractPlayer service;
        Intrinsics.checkNotNullParameter(positionListener2, "positionListener");
        AvailableDevice availableDevice2 = availableDevice;
        if (availableDevice2 != null && (service = availableDevice2.getService()) != null) {
            service.removePositionListener(positionListener2);
        }
    }

    public final void removeStatusListener(ResultListener statusChangeListener) {
        AbstractPlayer service;
        Intrinsics.checkNotNullParameter(statusChangeListener, "statusChangeListener");
        AvailableDevice availableDevice2 = availableDevice;
        if (availableDevice2 != null && (service = availableDevice2.getService()) != null) {
            service.removeStatusListener(statusChangeListener);
        }
    }

    public final void removeVolumeListener(DimensionListener volumeListener2) {
        AbstractPlayer service;
        Intrinsics.checkNotNullParameter(volumeListener2, "volumeListener");
        AvailableDevice availableDevice2 = availableDevice;
        if (availableDevice2 != null && (service = availableDevice2.getService()) != null) {
            service.removeVolumeListener(volumeListener2);
        }
    }

    /**
     * pause, seekTo and requestPosition hand the caller's listener to the player directly; unlike
     * play, a successful pause does not change the stored status here.
     */
    @Override
    public void pause(Callback actionListener) {
        MediaPlayer service;
        Intrinsics.checkNotNullParameter(actionListener, "actionListener");
        AvailableDevice availableDevice2 = availableDevice;
        if (availableDevice2 != null && (service = availableDevice2.getService()) != null) {
            service.pause(actionListener);
        }
    }

    @Override
    public void play(Callback actionListener) {
        MediaPlayer service;
        Intrinsics.checkNotNullParameter(actionListener, "actionListener");
        AvailableDevice availableDevice2 = availableDevice;
        if (availableDevice2 != null && (service = availableDevice2.getService()) != null) {
            // On success, PlayStartListener sets the status to PLAYING without going through
            // statusListener, so this call by itself does not restart the polling timer. It then
            // reports to the caller's callback.
            service.play(new PlayStartListener(actionListener));
        }
    }

    @Override
    public void stopPlayback(Callback actionListener) {
        MediaPlayer service;
        Intrinsics.checkNotNullParameter(actionListener, "actionListener");
        AvailableDevice availableDevice2 = availableDevice;
        if (availableDevice2 != null && (service = availableDevice2.getService()) != null) {
            service.stopPlayback(actionListener);
        }
        // mediaFile is cleared even when no device is attached or the stop fails, since nothing
        // waits for the callback.
        mediaFile = null;
    }

    @Override
    public void playMedia(MediaItem mediaFile2, Callback actionListener) {
        MediaPlayer service;
        Intrinsics.checkNotNullParameter(mediaFile2, "mediaFile");
        Intrinsics.checkNotNullParameter(actionListener, "actionListener");
        LogKt.logDebug("start_load_media", "name: " + mediaFile2.getTitle() + "   url: " + mediaFile2.getUrl());
        // Category logged: items that are not local files count as "Web". Local files count as
        // "Video", otherwise "Audio" if they are audio, otherwise "Image".
        AnalyticsKt.logEvent("MediaType", mediaFile2.isLocalFile() ? mediaFile2.isVideo() ? "Video" : mediaFile2.isAudio() ? "Audio" : "Image" : "Web");
        // The item is stored, marked queued and registered under its built file name before the
        // device check, so these steps happen even with no device attached.
        mediaFile = mediaFile2;
        mediaFile2.getQueueInfo().setQueued(true);
        MediaRegistry.INSTANCE.put(mediaFile2.buildFileName(), mediaFile2);
        AvailableDevice availableDevice2 = availableDevice;
        if (availableDevice2 != null && (service = availableDevice2.getService()) != null) {
            // ActionCallbackWrapper forwards the outcome and bumps the render count on success.
            service.playMedia(mediaFile2, new ActionCallbackWrapper(actionListener));
        }
        // If progress exists, its duration is overwritten with the item's start position until a
        // later duration report replaces it; with no progress yet, nothing is stored.
        ExtraInfo extraInfo = progress;
        if (extraInfo != null) {
            extraInfo.setDuration((int) mediaFile2.getStartPosition());
        }
    }

    @Override
    public void requestPosition(ProgressListener positionListener2) {
        MediaPlayer service;
        Intrinsics.checkNotNullParameter(positionListener2, "positionListener");
        AvailableDevice availableDevice2 = availableDevice;
        if (availableDevice2 != null && (service = availableDevice2.getService()) != null) {
            service.requestPosition(positionListener2);
        }
    }

    @Override
    public void seekTo(long position, Callback actionListener) {
        MediaPlayer service;
        Intrinsics.checkNotNullParameter(actionListener, "actionListener");
        AvailableDevice availableDevice2 = availableDevice;
        if (availableDevice2 != null && (service = availableDevice2.getService()) != null) {
            service.seekTo(position, actionListener);
        }
    }

    public final MediaItem getMediaFile() {
        return mediaFile;
    }

    public static final AvailableDevice getAvailableDevice() {
        return availableDevice;
    }

    /**
     * Returns the attached device even if its state is not CONNECTED; isConnected checks that.
     */
    public final AvailableDevice getConnectedDevice() {
        return availableDevice;
    }

    public static final ExtraInfo getProgress() {
        return progress;
    }

    /**
     * This and getPosition return 0 when nothing has been reported yet.
     */
    public final int getDuration() {
        ExtraInfo extraInfo = progress;
        if (extraInfo != null) {
            return extraInfo.getDuration();
        }
        return 0;
    }

    public final int getPosition() {
        ExtraInfo extraInfo = progress;
        if (extraInfo != null) {
            return extraInfo.getPosition();
        }
        return 0;
    }

    public final RemoteMedia getMediaInfo() {
        return mediaInfo;
    }

    public final int getVolume() {
        return volume;
    }

    public final boolean isPlaying() {
        return status == PlaybackStatus.PLAYING;
    }

    /**
     * True only when a device is attached and its own state is CONNECTED, so a device still
     * CONNECTING counts as not connected.
     */
    public final boolean isConnected() {
        return availableDevice != null && availableDevice.isConnected();
    }

    /**
     * The device's player gets all five internal listeners for ongoing reports, then four one-off
     * requests (media info, duration, position, status), so the static fields fill without waiting
     * for a change. A status arriving here runs updateTimer and can start polling.
     */
    public final void attachDevice(AvailableDevice device) {
        Intrinsics.checkNotNullParameter(device, "availableDevice");
        availableDevice = device;
        device.getService().addEventListener(mediaInfoListener);
        device.getService().addDurationListener(durationListener);
        device.getService().addPositionListener(positionListener);
        device.getService().addVolumeListener(volumeListener);
        device.getService().addStatusListener(statusListener);
        device.getService().requestMediaInfo(mediaInfoListener);
        device.getService().requestDuration(durationListener);
        device.getService().requestPosition(positionListener);
        device.getService().requestStatus(statusListener);
    }
}
