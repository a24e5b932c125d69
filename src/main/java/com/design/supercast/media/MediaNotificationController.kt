/*
 * Keeps a foreground notification and a media session in step with whatever CastManager is
 * casting, and turns the session's transport controls into CastManager calls. After
 * registerListeners, every playback-status or media-info change calls refreshNotification, which
 * reads CastManager.INSTANCE.mediaFile and posts a compact notification for images or a full
 * media-style one otherwise, then makes the service foreground under the same id. Cover art is
 * fetched through Glide asynchronously, and the nested targets re-post the notification or set
 * session metadata when the bitmap arrives, so the first post has no artwork. Skip and seek
 * requests from the session use QueueManager and RepeatManager to choose an item and go through
 * playItem. release undoes registerListeners, leaves foreground and releases the session.
 */
package com.design.supercast.media

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import cast.control.CastManager
import cast.control.PlaybackStatus
import casttotv.casttochromecast.tvcast.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.design.supercast.RepeatManager
import com.design.supercast.core.MediaControlActivity
import com.design.supercast.core.RemoteMediaActionReceiver
import playback.EventSource
import event.ConnectResultEvent
import event.StopEvent
import app.player.Callback
import app.player.RemoteMedia
import app.player.ResultListener
import app.cover.AudioCoverModel
import app.tv.QueueManager
import app.util.EventBusHelper
import app.util.SdkUtils
import app.util.LogKt.logDebug

class MediaNotificationController(private val service: ServerService) : ResultListener,
    EventSource.MediaInfoListener {
    /**
     * Fetched from the service on first use and shared by the show methods and the bitmap targets.
     */
    private val notificationManager: NotificationManager by lazy { service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }
    /**
     * Created and activated on first access, which is usually the first updateMediaSession call;
     * SessionCallback routes transport controls from the session back into this controller.
     */
    private val mediaSession: MediaSessionCompat by lazy {
        MediaSessionCompat(service, "Session").apply {
            setCallback(SessionCallback(this@MediaNotificationController))
            isActive = true
        }
    }

    /**
     * Only the image flag picks the channel, so there are two channels; the id given to the
     * builder must match the channel created just before it.
     */
    private fun getChannelId(isImage: Boolean) = if (isImage) "image" else "video"
    private fun getChannelName(isImage: Boolean) = if (isImage) "Image" else "Video"


    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(isImage: Boolean) {
        notificationManager.createNotificationChannel(
            NotificationChannel(
                getChannelId(isImage),
                getChannelName(isImage),
                NotificationManager.IMPORTANCE_LOW,
            ).apply {
                enableLights(false)
                enableVibration(false)
            }
        )
    }

    /**
     * FLAG_UPDATE_CURRENT refreshes the extras of the existing request-code-1 PendingIntent, so
     * the type extra follows the current item on every refresh.
     */
    private fun createContentIntent(): PendingIntent {
        // The control screen for the cast's type: 1 video, 2 audio, 3 image.
        val item = CastManager.INSTANCE.mediaFile
        val contentIntent = Intent(service, MediaControlActivity::class.java)
            .putExtra("type", if (item?.isVideo == true) 1 else if (item?.isAudio == true) 2 else 3)
        return PendingIntent.getActivity(
            service, 1, contentIntent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * The four action intents all use request code 2, but their actions differ, so Android keeps
     * them as separate PendingIntents.
     */
    private fun createNextIntent(): PendingIntent {
        val nextIntent = Intent(service, RemoteMediaActionReceiver::class.java).apply {
            action = MEDIA_NEXT
        }
        return PendingIntent.getBroadcast(
            service, 2, nextIntent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun createPlayIntent(): PendingIntent {
        val nextIntent = Intent(service, RemoteMediaActionReceiver::class.java).apply {
            action = MEDIA_PLAY
        }
        return PendingIntent.getBroadcast(
            service, 2, nextIntent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun createPreIntent(): PendingIntent {
        val nextIntent = Intent(service, RemoteMediaActionReceiver::class.java).apply {
            action = MEDIA_PRE
        }
        return PendingIntent.getBroadcast(
            service, 2, nextIntent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    // Random index among items whose queue flag is unset; when none is left, all flags are cleared first.
    private fun pickRandomIndex(): Int {
        // Example: in a queue of four where items 0 and 2 have isQueued true, indexes becomes [1,
        // 3]. An item with null queueInfo fails the == false test here and is only picked up by
        // the reset pass.
        val indexes = ArrayList<Int>()
        QueueManager.activeQueue?.let {
            for (i in 0 until it.size) {
                val item = it[i]
                if (item?.queueInfo?.isQueued == false) {
                    indexes.add(i)
                }
            }
            // Reached when every flag is set or null, or when the queue is empty; all flags are
            // cleared and every position becomes a candidate.
            if (indexes.isEmpty()) {
                for (i in 0 until it.size) {
                    val item = it[i]
                    item?.queueInfo?.isQueued = false
                    indexes.add(i)
                }
            }
        }
        // Math.random() is in [0, 1), so with [1, 3] this yields 0 or 1 and returns 1 or 3. The
        // range check only fails when indexes is empty, meaning no active queue or an empty one,
        // which returns 0.
        val randomIndex = (Math.random() * indexes.size).toInt()
        if (randomIndex in 0..(indexes.size - 1)) {
            return indexes[randomIndex]
        }
        return 0
    }

    private fun createStopIntent(): PendingIntent {
        val nextIntent = Intent(service, RemoteMediaActionReceiver::class.java).apply {
            action = MEDIA_STOP
        }
        return PendingIntent.getBroadcast(
            service, 2, nextIntent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Refreshes the session state before building, so the media style links to a session that
     * already holds the current playback state.
     */
    private fun showFullNotification(item: MediaItem) {
        if (SdkUtils.isAtLeastOreo) {
            // On O and later a notification needs its channel to exist first. Image items
            // go to the "image" channel and all others to "video".
            createNotificationChannel(item.isImage)
        }
        updateMediaSession(item)
        // The compact view shows the first three actions in the order they are added: previous,
        // play/pause and next. Stop shows only when the notification is expanded.
        val mediaStyle = MediaStyle()        // Take advantage of MediaStyle features
            .setShowActionsInCompactView(0, 1, 2)
            .setMediaSession(mediaSession.sessionToken)
        val notificationBuilder = NotificationCompat.Builder(service, getChannelId(item.isImage))
            .setSmallIcon(R.drawable.ic_notification)
            .setPriority(NotificationCompat.PRIORITY_MAX) // Set the Notification priority
            .setContentIntent(createContentIntent())
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setStyle(mediaStyle) // Attach our MediaSession token
            .setContentTitle(item.title)
            .setContentText("Now playing...")
            .addAction(R.mipmap.ic_previous, "Pre", createPreIntent())
            .addAction(if(CastManager.INSTANCE.isPlaying) R.drawable.ic_pause else R.drawable.ic_play, "play", createPlayIntent())
            .addAction(R.mipmap.ic_next, "Next", createNextIntent())
            .addAction(R.mipmap.ic_stop, "Stop", createStopIntent())

        // Audio items are loaded through AudioCoverModel instead of the raw url.
        val url = if(item.isAudio) AudioCoverModel(item.url) else item.url
        // NotificationIconTarget keeps this builder, sets the bitmap as the large icon, and
        // re-notifies under NOTIFICATION_ID, replacing the post below.
        Glide.with(service).asBitmap().load(url).into(
            NotificationIconTarget(notificationBuilder, this)
        )
        // Posted and then handed to startForeground under the same id, so the foreground
        // notification and the visible one are the same notification.
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build())
        // On Q and later the connected-device foreground type is passed along with the
        // notification.
        if (SdkUtils.isAtLeastQ) {
            service.startForeground(
                NOTIFICATION_ID,
                notificationBuilder.build(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE
            )
        } else {
            service.startForeground(NOTIFICATION_ID, notificationBuilder.build())
        }
    }

    /**
     * Only a Stop action and no media style; the session is not touched here, so it keeps whatever
     * state the last full notification gave it.
     */
    private fun showCompactNotification(item: MediaItem) {
        if (SdkUtils.isAtLeastOreo) {
            createNotificationChannel(item.isImage)
        }
        val notificationBuilder = NotificationCompat.Builder(service, getChannelId(item.isImage))
            .setSmallIcon(R.drawable.ic_notification)
            .setPriority(NotificationCompat.PRIORITY_MAX) // Set the Notification priority
            .setContentIntent(createContentIntent())
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setContentTitle(item.title)
            .setContentText("Now playing...")
            .addAction(R.mipmap.ic_stop, "Stop", createStopIntent())

        val url = if(item.isAudio) AudioCoverModel(item.url) else item.url
        Glide.with(service).asBitmap().load(url).into(
            NotificationLargeIconTarget(notificationBuilder, this)
        )
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build())
        if (SdkUtils.isAtLeastQ) {
            service.startForeground(
                NOTIFICATION_ID,
                notificationBuilder.build(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE
            )
        } else {
            service.startForeground(NOTIFICATION_ID, notificationBuilder.build())
        }
    }


    /**
     * Playback state is set at once, but the metadata, title included, reaches the session only
     * when MetadataArtTarget receives the bitmap.
     */
    private fun updateMediaSession(item: MediaItem){
        val metaData = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, item.title)
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, item.startPosition)

        // Position comes from CastManager at call time with speed 1, and the state is PLAYING or
        // PAUSED from isPlaying.
        mediaSession.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setActions(ALL_MEDIA_ACTIONS)
                .setState(if(CastManager.INSTANCE.isPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED, CastManager.INSTANCE.position.toLong(), 1f)
                .build()
        )
        val url = if(item.isAudio) AudioCoverModel(item.url) else item.url
        Glide.with(service).asBitmap().load(url)
            .into(MetadataArtTarget(metaData, this))
    }

    /**
     * Every media-info change rebuilds the whole notification, which also starts new artwork
     * loads.
     */
    override fun onMediaInfo(mediaInfo: RemoteMedia) {
        refreshNotification()
    }

    /**
     * Any status change rebuilds the notification, which is how the play/pause icon and the
     * session state stay current.
     */
    override fun onResult(newStatus: PlaybackStatus) {
        refreshNotification()
    }


    /**
     * The queue index is set before playback starts, so the next skip counts from this item; the
     * outcome is reported through PlayMediaCallback.
     */
    fun playItem(mediaFile: MediaItem, index: Int) {
        QueueManager.activeQueue?.let { queue ->
            queue.index = index
        }
        CastManager.INSTANCE.playMedia(mediaFile, PlayMediaCallback())
    }

    /**
     * Must be paired with release, which removes both listeners.
     */
    fun registerListeners(){
        CastManager.INSTANCE.addStatusListener(this)
        CastManager.INSTANCE.addMediaInfoListener(this)
    }

    /**
     * Listeners are removed first so that no status event re-posts the notification after the
     * service leaves foreground.
     */
    fun release(){
        CastManager.INSTANCE.removeStatusListener(this)
        CastManager.INSTANCE.removeMediaInfoListener(this)
        // Both branches leave foreground and remove the notification; the flag overload exists
        // from N onwards.
        if (SdkUtils.isAtLeastN) {
            service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
        } else {
            service.stopForeground(true)
        }
        mediaSession.isActive = false
        mediaSession.setCallback(null)
        mediaSession.release()

    }
    /**
     * Called by both listener methods and by SeekCallback after a successful seek.
     */
    fun refreshNotification() {
        CastManager.INSTANCE.mediaFile?.let { item ->
            logDebug("new_media", item.title)
            // Image items get the compact notification with only Stop. All others get the
            // full media-style one. Nothing is shown while no mediaFile is set.
            if (item.isImage) {
                showCompactNotification(item)
            } else {
                showFullNotification(item)
            }
        }
    }



    /**
     * Reuses the full notification's builder, so re-notifying keeps its actions and style and only
     * adds the large icon.
     */
    class NotificationIconTarget(
        private val builder: NotificationCompat.Builder,
        private val controller: MediaNotificationController,
    ) : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            builder.setLargeIcon(resource)
            controller.notificationManager.notify(NOTIFICATION_ID, builder.build())
        }

        /**
         * Nothing to release; the bitmap already on the builder stays there.
         */
        override fun onLoadCleared(placeholder: Drawable?) {

        }
    }

    /**
     * The only place the session metadata is published, with the album art added to the builder
     * from updateMediaSession.
     */
    class MetadataArtTarget(
        private val metadataBuilder: MediaMetadataCompat.Builder,
        private val controller: MediaNotificationController,
    ) : CustomTarget<Bitmap>() {



        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, resource)
            controller.mediaSession.setMetadata(metadataBuilder.build())
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }

    }

    /**
     * Re-posts the compact notification with its large icon set once Glide delivers the bitmap.
     */
    class NotificationLargeIconTarget(
        private val builder: NotificationCompat.Builder,
        private val controller: MediaNotificationController,
    ) : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            builder.setLargeIcon(resource)
            controller.notificationManager.notify(NOTIFICATION_ID, builder.build())
        }

        override fun onLoadCleared(placeholder: Drawable?) {

        }
    }

    /**
     * Maps session transport controls to CastManager calls and to queue moves through the
     * controller.
     */
    internal class SessionCallback(private val controller: MediaNotificationController) :
        MediaSessionCompat.Callback() {
        /**
         * Both onPause and onPlay toggle: they pause while CastManager reports playing and play
         * otherwise. The callbacks ignore the result, and the notification changes through the
         * status listener.
         */
        override fun onPause() {
            super.onPause()
            if (CastManager.INSTANCE.isPlaying) {
                CastManager.INSTANCE.pause(PauseCastCallback())
            } else {
                CastManager.INSTANCE.play(PauseLocalCallback())
            }
        }

        /**
         * Same toggle as onPause, with its own no-op callbacks.
         */
        override fun onPlay() {
            super.onPlay()
            if (CastManager.INSTANCE.isPlaying) {
                CastManager.INSTANCE.pause(PlayCastCallback())
            } else {
                CastManager.INSTANCE.play(PlayLocalCallback())
            }
        }

        /**
         * The cast device is asked to seek first; SeekCallback records the position locally and
         * refreshes only if that succeeds.
         */
        override fun onSeekTo(pos: Long) {
            super.onSeekTo(pos)
            CastManager.INSTANCE.seekTo(pos, SeekCallback(pos, controller))
            logDebug("media_ses", "seek: $pos")
        }

        /**
         * With no active queue the index starts at 0, but queue?.get gives null, so nothing is
         * played.
         */
        override fun onSkipToNext() {
            super.onSkipToNext()
            val queue = QueueManager.activeQueue
            var index = queue?.index ?: 0
            val mode = RepeatManager.INSTANCE.getMode()
            // In ALL mode at the end of a queue of five, index 4 becomes 5, which equals size and
            // wraps to 0. ONE mode also advances but never wraps; any other mode picks a random
            // index.
            if(mode == RepeatManager.RepeatMode.ALL || mode == RepeatManager.RepeatMode.ONE) {
                index += 1
                if(index == queue?.size && mode == RepeatManager.RepeatMode.ALL){
                    index = 0
                }
            }else{
                index = controller.pickRandomIndex()
            }
            queue?.get(index)?.let {
                controller.playItem(it, index)
            }
        }

        /**
         * SHUFFLE picks a random index; other modes step back one.
         */
        override fun onSkipToPrevious() {
            super.onSkipToPrevious()
            val queue = QueueManager.activeQueue
            var index = queue?.index ?: 0
            if(RepeatManager.INSTANCE.getMode() == RepeatManager.RepeatMode.SHUFFLE) {
                index = controller.pickRandomIndex()
            }else {
                index -= 1
                // Only ALL wraps: at index 0 in a queue of five, -1 becomes 4. A null queue gives
                // (1) - 1 = 0.
                if(index < 0 && RepeatManager.INSTANCE.getMode() == RepeatManager.RepeatMode.ALL) {
                    index = (queue?.size ?: 1) - 1
                }
            }
            queue?.get(index)?.let {
                controller.playItem(it, index)
            }
        }

        /**
         * Posts StopEvent and stops the service before asking CastManager to stop playback.
         */
        override fun onStop() {
            super.onStop()
            EventBusHelper.postEvent(StopEvent())
            ServerService.stop(controller.service)
            CastManager.INSTANCE.stopPlayback(StopCallback())
        }

    }

    /**
     * Empty callbacks for commands whose result is not used; the status listener reflects any
     * change.
     */
    class PauseCastCallback: Callback {
        override fun onFail(code: Int, message: String?) {}

        override fun onSuccess(result: Any?) {}
    }

    class PauseLocalCallback: Callback {
        override fun onFail(code: Int, message: String?) {}

        override fun onSuccess(result: Any?) {}
    }

    class PlayCastCallback: Callback {
        override fun onFail(code: Int, message: String?) {}

        override fun onSuccess(result: Any?) {}
    }

    class PlayLocalCallback: Callback {
        override fun onFail(code: Int, message: String?) {}

        override fun onSuccess(result: Any?) {}
    }

    /**
     * Reports the playMedia outcome as a ConnectResultEvent, adding the code and message on
     * failure.
     */
    class PlayMediaCallback: Callback {
        override fun onSuccess(result: Any?) {
            val event = ConnectResultEvent()
            event.isSuccess = true
            EventBusHelper.postEvent(event)
        }

        override fun onFail(code: Int, message: String?) {
            val event = ConnectResultEvent()
            event.isSuccess = false
            event.code = code
            event.message = message
            EventBusHelper.postEvent(event)
        }
    }

    /**
     * Holds the requested position so that, on success, the local position can be updated to
     * match.
     */
    class SeekCallback(
        private val position: Long,
        private val controller: MediaNotificationController
    ): Callback {
        override fun onFail(code: Int, message: String?) {}

        /**
         * Updates CastManager's position before refreshing, so the rebuilt session state shows the
         * new position.
         */
        override fun onSuccess(result: Any?) {
            CastManager.INSTANCE.seek(position)
            controller.refreshNotification()
        }
    }

    class StopCallback: Callback {
        override fun onFail(code: Int, message: String?) {}

        override fun onSuccess(result: Any?) {}
    }

    companion object {
        /**
         * Shared by notify, startForeground and the bitmap targets, so every post replaces the
         * same notification.
         */
        private const val NOTIFICATION_ID = 35
        /**
         * Action strings set on the broadcast intents sent to RemoteMediaActionReceiver.
         */
        private const val MEDIA_NEXT = "cast.next"
        private const val MEDIA_PLAY = "cast.play"
        private const val MEDIA_PRE = "cast.pre"
        private const val MEDIA_STOP = "cast.stop"
        /**
         * Passed to PlaybackStateCompat.Builder.setActions as the session's supported-actions
         * bitmask.
         */
        private const val ALL_MEDIA_ACTIONS = 823L
    }

}
