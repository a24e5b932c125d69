/*
 * Drives playback on a Cast receiver picked through a MediaRouter route. load registers a
 * SessionListener and selects the route. When that listener sees a session start, it stores the
 * session's RemoteMediaClient here and attaches the MediaStatusListener; from then on, play,
 * pause, seek, volume and status calls go to that client. playMedia hands its callback to the
 * MediaStatusListener, which completes it when the receiver first reports playing. stop hands a
 * disconnect callback to the SessionListener and unselects the route, and that listener detaches
 * itself when the session ends.
 */
package cast;

import androidx.mediarouter.media.MediaRouter;

import com.design.supercast.GlobalContext;
import com.design.supercast.media.MediaItem;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import app.tv.DimensionListener;

import app.player.Callback;
import app.player.DurationListener;
import app.player.ProgressListener;
import app.player.RemoteMedia;
import app.player.ResultListener;

import cast.control.AbstractPlayer;
import cast.control.AvailableDevice;
import cast.control.ConnectCallback;
import cast.control.PlaybackStatus;
import cast.control.ServiceDescription;
import cast.control.SuccessCallback;

import playback.EventSource.MediaInfoListener;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CastMediaPlayer extends AbstractPlayer {
    public static final Companion Companion = new Companion(null);
    /**
     * Route chosen at construction and selected by every load call; it is never replaced.
     */
    private final MediaRouter.RouteInfo routeInfo;
    /**
     * Null until load runs, and addPositionListener, addVolumeListener and requestDuration do
     * nothing while it is null.
     */
    private SessionManager sessionManager;
    /**
     * One listener per player, so addRemoteListener and removeRemoteListener attach and detach the
     * same object, and the callback set by playMedia lives on it.
     */
    private final MediaStatusListener mediaListener;
    /**
     * Kept so a later load can unregister it and stop can hand it the disconnect callback.
     */
    private SessionListener sessionListener;
    /**
     * Set by SessionListener.onSessionStarted. While it is null, every playback command here is
     * skipped without calling its callback.
     */
    private RemoteMediaClient remoteMediaClient;
    /**
     * Last progress seen by a listener from addPositionListener, narrowed to int; it stays 0 until
     * such a listener fires.
     */
    private int position;

    public CastMediaPlayer(MediaRouter.RouteInfo routeInfo, ServiceDescription serviceDescription) {
        super(serviceDescription);
        Intrinsics.checkNotNullParameter(routeInfo, "routeInfo");
        Intrinsics.checkNotNullParameter(serviceDescription, "serviceDescription");
        this.routeInfo = routeInfo;
        mediaListener = new MediaStatusListener(this);
    }

    /**
     * Forwards each progress tick to the caller's listener, then caches it so requestPosition can
     * answer from memory.
     */
    private static final void onProgress(ProgressListener positionListener, CastMediaPlayer castMediaPlayer, long progress, long duration) {
        Intrinsics.checkNotNullParameter(positionListener, "$positionListener");
        Intrinsics.checkNotNullParameter(castMediaPlayer, "this$0");
        positionListener.onProgress(progress);
        castMediaPlayer.position = (int) progress;
    }

    @Override
    public void addPositionListener(final ProgressListener positionListener) {
        Intrinsics.checkNotNullParameter(positionListener, "positionListener");
        // Takes the client from the current session rather than the cached field. With no session
        // manager (load not yet called) or no current session, nothing is registered and the
        // listener never hears a tick.
        SessionManager sessionManager = this.sessionManager;
        if (sessionManager != null) {
            CastSession currentCastSession = sessionManager.getCurrentCastSession();
            if (currentCastSession != null) {
                RemoteMediaClient remoteMediaClient = currentCastSession.getRemoteMediaClient();
                if (remoteMediaClient != null) {
                    // The 1000 ms period means both the caller's listener and the cached position
                    // update about once a second.
                    remoteMediaClient.addProgressListener(
                            new RemoteMediaClient.ProgressListener() {
                                @Override
                                public final void onProgressUpdated(long progress, long duration) {
                                    CastMediaPlayer.onProgress(positionListener, CastMediaPlayer.this, progress, duration);
                                }
                            }, 1000);
                }
            }
        }
    }

    @Override
    public void addVolumeListener(final DimensionListener volumeListener) {

        Intrinsics.checkNotNullParameter(volumeListener, "volumeListener");
        SessionManager sessionManager = this.sessionManager;
        if (sessionManager != null) {
            CastSession currentCastSession = sessionManager.getCurrentCastSession();
            if (currentCastSession != null) {
                // The Cast listener is tied to the session that is current now, so a later session
                // needs a fresh call; each call adds one more listener.
                currentCastSession.addCastListener(new Cast.Listener() {
                    @Override
                    public void onVolumeChanged() {
                        // The current session manager is re-read each time, not the one seen at
                        // registration.
                        SessionManager manager = CastMediaPlayer.this.sessionManager;
                        if (manager != null) {
                            CastSession currentCastSession = manager.getCurrentCastSession();
                            if (currentCastSession != null) {
                                double volume = currentCastSession.getVolume();
                                // getVolume gives a fraction from 0 to 1, reported here as a value
                                // out of 100: 0.5 becomes 50 of 100, and the int cast drops any
                                // remainder.
                                volumeListener.onDimensionsChanged((int) (volume * 100), 100);
                            }
                        }
                    }
                });
            }
        }
    }

    public final RemoteMediaClient getRemoteMediaClient() {
        return this.remoteMediaClient;
    }

    /**
     * With no client yet this does nothing, so SessionListener must set the client before calling
     * it.
     */
    public final void addRemoteListener() {
        RemoteMediaClient remoteMediaClient = this.remoteMediaClient;
        if (remoteMediaClient != null) {
            remoteMediaClient.addListener(this.mediaListener);
        }
    }

    /**
     * Called when the session ends so the MediaStatusListener stops hearing the old client; the
     * client field itself stays set.
     */
    public final void removeRemoteListener() {
        RemoteMediaClient remoteMediaClient = this.remoteMediaClient;
        if (remoteMediaClient != null) {
            remoteMediaClient.removeListener(this.mediaListener);
        }
    }

    public final void setRemoteMediaClient(RemoteMediaClient remoteMediaClient) {
        this.remoteMediaClient = remoteMediaClient;
    }

    @Override
    public void pause(Callback actionListener) {
        Intrinsics.checkNotNullParameter(actionListener, "actionListener");
        RemoteMediaClient remoteMediaClient = this.remoteMediaClient;
        if (remoteMediaClient != null) {
            remoteMediaClient.pause();
        }
    }

    @Override
    public void requestMediaInfo(MediaInfoListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        RemoteMediaClient remoteMediaClient = this.remoteMediaClient;
        if (remoteMediaClient != null) {
            // Reports only when the client holds loaded media; otherwise the listener is never
            // called. A missing content type becomes an empty string, and with no metadata both
            // text fields stay null. The second RemoteMedia argument is the TITLE metadata and the
            // third is the SUBTITLE.
            MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
            if (mediaInfo != null) {
                MediaMetadata metadata = mediaInfo.getMetadata();
                String contentId = mediaInfo.getContentId();
                Intrinsics.checkNotNullExpressionValue(contentId, "it.contentId");
                String contentType = mediaInfo.getContentType();
                if (contentType == null) {
                    contentType = "";
                }
                Intrinsics.checkNotNullExpressionValue(contentType, "it.contentType ?: \"\"");
                String title = null;
                String string = metadata != null ? metadata.getString("com.google.android.gms.cast.metadata.TITLE") : null;
                if (metadata != null) {
                    title = metadata.getString("com.google.android.gms.cast.metadata.SUBTITLE");
                }
                listener.onMediaInfo(new RemoteMedia(contentId, string, title, contentType));
            }
        }
    }

    @Override
    public void play(Callback actionListener) {
        Intrinsics.checkNotNullParameter(actionListener, "actionListener");
        RemoteMediaClient remoteMediaClient = this.remoteMediaClient;
        if (remoteMediaClient != null) {
            remoteMediaClient.play();
        }
    }

    @Override
    public void stopPlayback(Callback actionListener) {
        Intrinsics.checkNotNullParameter(actionListener, "actionListener");
        RemoteMediaClient remoteMediaClient = this.remoteMediaClient;
        if (remoteMediaClient != null) {
            remoteMediaClient.stop();
        }
    }

    @Override
    public void setVolume(int volume, Callback listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        RemoteMediaClient remoteMediaClient = this.remoteMediaClient;
        if (remoteMediaClient != null) {
            // Maps the 0 to 100 scale onto the client's 0 to 1 stream volume: 40 gives 40 * 1.0f /
            // 100 = 0.4.
            remoteMediaClient.setStreamVolume(((float) volume) * 1.0f / 100);
        }
    }

    @Override
    public void requestDuration(DurationListener durationListener) {
        Intrinsics.checkNotNullParameter(durationListener, "durationListener");
        // Like addPositionListener, it reads the current session's client. The listener is called
        // once with the duration known at this moment, or not at all when there is no session.
        SessionManager sessionManager = this.sessionManager;
        if (sessionManager != null) {
            CastSession currentCastSession = sessionManager.getCurrentCastSession();
            if (currentCastSession != null) {
                RemoteMediaClient remoteMediaClient = currentCastSession.getRemoteMediaClient();
                if (remoteMediaClient != null) {
                    durationListener.onDuration(remoteMediaClient.getStreamDuration());
                }
            }
        }
    }

    @Override
    public void playMedia(MediaItem mediaFile, Callback actionListener) {
        Intrinsics.checkNotNullParameter(mediaFile, "mediaFile");
        Intrinsics.checkNotNullParameter(actionListener, "actionListener");
        // The callback is stored before loading so the first PLAYING status for this item
        // completes it. It is stored even when there is no client and the load is skipped.
        this.mediaListener.setCallback(actionListener);
        RemoteMediaClient remoteMediaClient = this.remoteMediaClient;
        if (remoteMediaClient != null) {
            // Builds the MediaInfo from the item's play URL and MIME type and hands it to the
            // client. Success is reported later by the status listener, not here.
            remoteMediaClient.load(new MediaInfo.Builder(mediaFile.getPlayUrl()).setContentType(mediaFile.getMimeType()).setStreamDuration(mediaFile.getStartPosition()).setStreamType(1).build());
        }
    }

    @Override
    public void requestPosition(ProgressListener positionListener) {
        Intrinsics.checkNotNullParameter(positionListener, "positionListener");
        // Answers from the cached position, not the receiver, so the value can lag by up to one
        // progress interval. It is 0 when no position listener has been added.
        positionListener.onProgress(this.position);
    }

    @Override
    public void requestStatus(ResultListener statusChangeListener) {
        Intrinsics.checkNotNullParameter(statusChangeListener, "statusChangeListener");
        // Nothing is reported without a client or a current media status; otherwise the player
        // state goes through Companion.mapPlayerState.
        RemoteMediaClient remoteMediaClient = this.remoteMediaClient;
        if (remoteMediaClient != null) {
            MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
            if (mediaStatus != null) {
                int playerState = mediaStatus.getPlayerState();
                statusChangeListener.onResult(Companion.mapPlayerState(playerState));
            }
        }
    }

    @Override
    public void seekTo(long position, Callback actionListener) {
        Intrinsics.checkNotNullParameter(actionListener, "actionListener");
        RemoteMediaClient remoteMediaClient = this.remoteMediaClient;
        if (remoteMediaClient != null) {
            remoteMediaClient.seek(new MediaSeekOptions.Builder().setPosition(position).build());
        }
    }

    @Override
    public void load(AvailableDevice device, ConnectCallback connectListener) {
        Intrinsics.checkNotNullParameter(device, "device");
        Intrinsics.checkNotNullParameter(connectListener, "connectListener");
        // A fresh session listener replaces any earlier one, which is first taken off the manager
        // so it reports no more.
        if (this.sessionManager != null && this.sessionListener != null) {
            this.sessionManager.removeSessionManagerListener(this.sessionListener);
        }
        // The connect callback is set before the listener is registered, so a session that starts
        // right away still reaches it.
        SessionListener sessionListener = new SessionListener(this);
        this.sessionListener = sessionListener;
        sessionListener.setConnectCallback(connectListener);
        GlobalContext globalContext = GlobalContext.Companion.requireInstance();
        // Every load re-reads the shared session manager and keeps it for the methods that look up
        // the current session.
        SessionManager sessionManager = CastContext.getSharedInstance(globalContext).getSessionManager();
        this.sessionManager = sessionManager;
        if (sessionManager != null) {
            sessionManager.addSessionManagerListener(sessionListener);
        }
        // The outcome of selecting the route arrives later through the SessionListener callbacks,
        // not from this call.
        MediaRouter.getInstance(globalContext).selectRoute(this.routeInfo);
    }

    @Override
    public void stop(SuccessCallback disconnectListener) {
        Intrinsics.checkNotNullParameter(disconnectListener, "disconnectListener");
        GlobalContext globalContext = GlobalContext.Companion.requireInstance();
        SessionListener sessionListener = this.sessionListener;
        if (sessionListener != null) {
            // The callback is stored even when no session manager is known. The listener stays
            // registered until onSessionEnded, which reports to the callback and removes it.
            sessionListener.setDisconnectCallback(disconnectListener);
        }
        // If load was never called there is no listener to hold the callback, so the route is
        // unselected but the callback is never called.
        MediaRouter.getInstance(globalContext).unselect(1);
    }

    @Override
    public String getProtocolName() {
        return "Chromecast";
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Maps a Cast MediaStatus player state to a playback status.
        public final PlaybackStatus mapPlayerState(int state) {
            // Reads as a chain of tests: 1 gives FINISHED, 2 PLAYING, 3 PAUSED, 4 BUFFERING, and
            // any other value, such as 0, falls through to ERROR.
            return state != 1 ? state != 2 ? state != 3 ? state != 4 ? PlaybackStatus.ERROR : PlaybackStatus.BUFFERING : PlaybackStatus.PAUSED : PlaybackStatus.PLAYING : PlaybackStatus.FINISHED;
        }

        private Companion() {
        }
    }
}
