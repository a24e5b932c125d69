/*
 * Listens to the player's RemoteMediaClient and turns its updates into calls on the owning
 * CastMediaPlayer. Each status update is mapped to a PlaybackStatus and stored on the player, and
 * a PLAYING status completes the callback set by playMedia, on the main thread. Each metadata
 * update becomes a RemoteMedia for every event listener of the player and a duration for every
 * duration listener. The handlers read the client back from the player, so they see whichever
 * client SessionListener last stored.
 */
package cast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import app.player.Callback;
import app.player.DurationListener;
import app.player.RemoteMedia;

import app.util.LogKt;
import app.util.ThreadUtils;

import cast.control.PlaybackStatus;

import playback.EventSource.MediaInfoListener;

import kotlin.jvm.internal.Intrinsics;

public final class MediaStatusListener implements RemoteMediaClient.Listener {
    private final CastMediaPlayer service;
    /**
     * Pending playMedia callback; null before any playMedia and again once it has been reported.
     */
    private Callback callback;

    public MediaStatusListener(CastMediaPlayer service) {
        Intrinsics.checkNotNullParameter(service, "service");
        this.service = service;
    }

    /**
     * If two PLAYING updates post before either post runs, the second post finds the field already
     * null and does nothing.
     */
    private static final void dispatchPlaying(MediaStatusListener mediaStatusListener) {
        Intrinsics.checkNotNullParameter(mediaStatusListener, "this$0");
        Callback callback = mediaStatusListener.callback;
        if (callback != null) {
            // Reported once: the callback is cleared before it runs.
            mediaStatusListener.callback = null;
            Callback.Defaults.onSuccess(callback, null, 1, null);
        }
    }

    /**
     * The callback is cleared once the item plays, so only the first PLAYING status reaches it.
     */
    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Ad, preload, queue and request events are not acted on.
     */
    @Override
    public void onAdBreakStatusUpdated() {

    }

    @Override
    public void onMetadataUpdated() {
        // The client is read from the player, so a client attached for a new session is handled
        // the same way.
        RemoteMediaClient client = this.service.getRemoteMediaClient();
        if (client != null) {
            MediaInfo mediaInfo = client.getMediaInfo();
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
                // A new RemoteMedia is built for each listener, with TITLE as the second argument
                // and SUBTITLE as the third.
                LogKt.logDebug("media_lister", "media: " + string);
                for (MediaInfoListener mediaInfoListener : this.service.getEventListeners()) {
                    mediaInfoListener.onMediaInfo(new RemoteMedia(contentId, string, title, contentType));
                }
                for (DurationListener durationListener : this.service.getDurationListeners()) {
                    // The client is re-read for each duration listener, and a listener is skipped
                    // if the client is null at that moment.
                    RemoteMediaClient remoteClient = this.service.getRemoteMediaClient();
                    if (remoteClient != null) {
                        durationListener.onDuration(remoteClient.getStreamDuration());
                    }
                }
            }
        }
    }

    @Override
    public void onPreloadStatusUpdated() {

    }

    @Override
    public void onQueueStatusUpdated() {

    }

    @Override
    public void onSendingRemoteMediaRequest() {

    }

    @Override
    public void onStatusUpdated() {
        RemoteMediaClient client = this.service.getRemoteMediaClient();
        if (client != null) {
            MediaStatus mediaStatus = client.getMediaStatus();
            if (mediaStatus != null) {
                int playerState = mediaStatus.getPlayerState();
                // Every update stores its status on the player, but only PLAYING reaches the
                // pending callback.
                PlaybackStatus playbackStatus = CastMediaPlayer.Companion.mapPlayerState(playerState);
                if (playbackStatus == PlaybackStatus.PLAYING) {
                    // Posting to the main thread means the callback runs after this handler
                    // returns, not inside it.
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public final void run() {
                            MediaStatusListener.dispatchPlaying(MediaStatusListener.this);
                        }
                    });
                }
                LogKt.logDebug("media_lister", "status: " + playbackStatus);
                this.service.setStatus(playbackStatus);
            }
        }
    }
}
