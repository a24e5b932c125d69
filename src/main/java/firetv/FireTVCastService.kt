/*
 * Adapts a Fire TV remote media player to the app's AbstractPlayer contract. Each command calls
 * the remote player, which returns a future; getAsync passes the finished future to a private
 * helper that reads its result and reports it to the caller's callback or listener. Status pushes
 * from the receiver go through one shared StatusListener to onStatusUpdate, which maps the state,
 * fans out the position and updates the service status. That listener is registered in
 * addStatusListener and removed in stop, both on the main dispatcher. With a null player the
 * remote calls do nothing and their callbacks never fire, though stop still reports success.
 */
package firetv

import app.player.Callback
import app.player.DurationListener
import app.player.ProgressListener
import app.player.RemoteMedia
import app.player.ResultListener
import app.tv.DimensionListener
import app.util.LogKt.logDebug
import cast.control.AbstractPlayer
import cast.control.AvailableDevice
import cast.control.ConnectCallback
import cast.control.PlaybackStatus
import cast.control.ServiceDescription
import cast.control.SuccessCallback
import com.amazon.whisperplay.fling.media.controller.RemoteMediaPlayer
import com.amazon.whisperplay.fling.media.service.CustomMediaPlayer
import com.amazon.whisperplay.fling.media.service.CustomMediaPlayer.PlayerSeekMode
import com.amazon.whisperplay.fling.media.service.MediaPlayerInfo
import com.amazon.whisperplay.fling.media.service.MediaPlayerStatus
import com.amazon.whisperplay.fling.media.service.MediaPlayerStatus.MediaState
import com.design.supercast.media.MediaItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.Future
import playback.EventSource.MediaInfoListener

/**
 * Casts media to a Fire TV receiver through a [RemoteMediaPlayer].
 *
 * @param player remote player of the receiver, or null when none is available
 * @param serviceDescription description of the cast service
 */
internal class FireTVCastService(
    private val player: RemoteMediaPlayer?,
    serviceDescription: ServiceDescription
) : AbstractPlayer(serviceDescription) {

    /**
     * Builds the metadata string for setMediaSource; deliverMediaInfo later reads back the title,
     * description and type keys written here. If a put throws, the error is printed and whatever
     * JSON was built so far is still returned. A missing referrer becomes an empty poster string.
     */
    private fun buildMediaJson(mediaItem: MediaItem): String {
        return JSONObject().apply {
            try {
                put("title", mediaItem.title)
                put("description", "")
                put("type", mediaItem.mimeType)
                put("poster", mediaItem.referrer ?: "")
                put("noreplay", true)
                mediaItem.subtitleTrack?.let {

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.toString()
    }

    /**
     * Rewritten by every call to toPlaybackState, so it is true only while the most recently
     * mapped state was Playing.
     */
    private var playing = false

    /**
     * Maps a receiver MediaState to the app's PlaybackStatus, updating playing as a side effect.
     * For example, Seeking becomes BUFFERING and sets playing to false. Any state not listed maps
     * to ERROR.
     */
    private fun toPlaybackState(state: MediaState): PlaybackStatus {
        playing = (state == MediaState.Playing)
        return when (state) {
            MediaState.NoSource -> PlaybackStatus.FINISHED
            MediaState.PreparingMedia, MediaState.ReadyToPlay -> PlaybackStatus.BUFFERING
            MediaState.Playing -> PlaybackStatus.PLAYING
            MediaState.Paused -> PlaybackStatus.PAUSED
            MediaState.Seeking -> PlaybackStatus.BUFFERING
            MediaState.Finished -> PlaybackStatus.FINISHED
            else -> PlaybackStatus.ERROR
        }
    }

    /**
     * Runs for each status push from the receiver. The position goes to every registered progress
     * listener before the status is set on service, which is always this instance when called from
     * statusListener.
     */
    private fun onStatusUpdate(service: FireTVCastService, status: MediaPlayerStatus, position: Long) {
        val playbackStatus = this@FireTVCastService.toPlaybackState(status.state)
        logDebug("get_status", playbackStatus.toString())
        positionListeners.forEach {
            it.onProgress(position)
        }
        service.setStatus(playbackStatus)
    }

    /**
     * get() inside the getAsync callback returns the call's result or throws its failure. On any
     * failure, including a result that is not a Long, the error is only printed and the listener
     * is not called.
     */
    private fun deliverDuration(durationListener: DurationListener, future: Future<*>) {
        try {
            val duration = future.get() as Long
            durationListener.onDuration(duration)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun deliverMediaInfo(listener: MediaInfoListener, future: Future<*>) {
        try {
            val info = future.get() as MediaPlayerInfo
            val url = info.source
            // The metadata must be JSON containing all three keys. getString throws on a missing
            // key, so media set without them, for example without "type", never reaches the
            // listener.
            val dataJson = JSONObject(info.metadata)
            val remoteMedia = RemoteMedia(
                url,
                dataJson.getString("title"),
                dataJson.getString("description"),
                dataJson.getString("type")
            )
            listener.onMediaInfo(remoteMedia)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike the duration path, a failure here is reported through onError with code -1 and an
     * empty message.
     */
    private fun deliverPosition(positionListener: ProgressListener, future: Future<*>) {
        try {
            val stat = future.get() as Long
            positionListener.onProgress(stat)
        } catch (e: Exception) {
            positionListener.onError(-1, "");
        }
    }

    /**
     * The completion helpers follow one pattern: the result value is ignored, success is reported
     * with null, and any failure is reported as onFail(-1, null).
     */
    private fun onMediaSourceSet(actionListener: Callback, future: Future<*>) {
        try {
            future.get()
            actionListener.onSuccess(null)
        } catch (e: Exception) {
            actionListener.onFail(-1, null)
        }
    }

    private fun onPauseDone(actionListener: Callback, future: Future<*>) {
        try {
            future.get()
            actionListener.onSuccess(null)
        } catch (e: Exception) {
            actionListener.onFail(-1, null)
        }
    }

    private fun onPlayDone(actionListener: Callback, future: Future<*>) {
        try {
            future.get()
            actionListener.onSuccess(null)
        } catch (e: Exception) {
            actionListener.onFail(-1, null)
        }
    }

    private fun onSeekDone(actionListener: Callback, future: Future<*>) {
        try {
            future.get()
            actionListener.onSuccess(null)
        } catch (e: Exception) {
            actionListener.onFail(-1, null)
        }
    }

    private fun onStopDone(actionListener: Callback, future: Future<*>) {
        try {
            future.get()
            actionListener.onSuccess(null)
        } catch (e: Exception) {
            actionListener.onFail(-1, null)
        }
    }

    private fun onVolumeSet(listener: Callback, future: Future<*>) {
        try {
            future.get()
            listener.onSuccess(null)

        } catch (e: Exception) {
            listener.onFail(-1, null)
        }
    }

    /**
     * Reports a polled status through the same mapping as pushed updates, so it also updates
     * playing. A failed request is printed and the listener is not notified.
     */
    private fun deliverStatus(statusChangeListener: ResultListener, service: FireTVCastService, future: Future<*>) {
        try {
            val stat = future.get() as MediaPlayerStatus
            statusChangeListener.onResult(this@FireTVCastService.toPlaybackState(stat.state))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Kept as one instance so that the listener removed in stop is the same object that was added.
     */
    private val statusListener = CustomMediaPlayer.StatusListener { status, position -> onStatusUpdate(this, status, position) }

    override fun getProtocolName(): String = "FireTV"

    // 添加播放器状态监听
    override fun addStatusListener(statusChangeListener: ResultListener) {
        super.addStatusListener(statusChangeListener)
        // The base-class registration happens at once, while attaching to the remote player is
        // queued on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            player?.addStatusListener(statusListener)
        }
    }

    /**
     * Registration is ignored; duration is delivered only through requestDuration.
     */
    override fun addDurationListener(durationListener: DurationListener) {
    }

    override fun addEventListener(listener: MediaInfoListener) {
    }

    override fun addVolumeListener(volumeListener: DimensionListener) {
    }

    override fun pause(actionListener: Callback) {
        player?.pause()?.getAsync { future: Future<*> ->
            onPauseDone(actionListener, future)
        }
    }

    override fun requestMediaInfo(listener: MediaInfoListener) {
        player?.mediaInfo?.getAsync { future ->
            deliverMediaInfo(listener, future)
        }
    }

    override fun play(actionListener: Callback) {
        player?.play()?.getAsync { future ->
            onPlayDone(actionListener, future)
        }
    }

    override fun stopPlayback(actionListener: Callback) {
        player?.stop()?.getAsync { future ->
            onStopDone(actionListener, future)
        }
    }

    override fun setVolume(volume: Int, listener: Callback) {
        // Converts a 0–100 volume to the receiver's fractional scale, so 50 becomes 0.5.
        player?.setVolume((volume * 1.0f / 100).toDouble())?.getAsync { value ->
            onVolumeSet(listener, value)
        }
    }

    override fun requestDuration(durationListener: DurationListener) {
        // With a null player, duration is null and the safe call skips the request, so the
        // listener is never called.
        player?.duration.let { future ->
            future?.getAsync {
                deliverDuration(durationListener, it)
            }
        }
    }


    override fun playMedia(mediaFile: MediaItem, actionListener: Callback) {
        // The completion of setting the source is what gets reported; the metadata comes from
        // buildMediaJson.
        player?.setMediaSource(mediaFile.playUrl, buildMediaJson(mediaFile), true, false)?.getAsync { future ->
            onMediaSourceSet(actionListener, future)
        }
    }

    override fun requestPosition(positionListener: ProgressListener) {
        player?.position?.getAsync {
            deliverPosition(positionListener, it)

        }
    }

    override fun requestStatus(statusChangeListener: ResultListener) {
        player?.status?.getAsync { future ->
            deliverStatus(statusChangeListener, this, future)
        }
    }

    override fun seekTo(position: Long, actionListener: Callback) {
        // Seeks to an absolute position and reports completion through onSeekDone.
        player?.seek(PlayerSeekMode.Absolute, position)?.getAsync {
            onSeekDone(actionListener, it)
        }
    }

    override fun load(device: AvailableDevice, connectListener: ConnectCallback) {
        // Success is reported before the update interval is set, without contacting the receiver;
        // with a null player connectListener is never called.
        player?.run {
            connectListener.onSuccess()
            setPositionUpdateInterval(1000)
        }

    }

    override fun stop(disconnectListener: SuccessCallback) {
        // The disconnect callback is launched as a child after the removal call, then run on the
        // IO dispatcher; it fires even when player is null.
        CoroutineScope(Dispatchers.Main).launch {
            player?.removeStatusListener(statusListener)
            launch(Dispatchers.IO) {
                disconnectListener.onSuccess()
            }

        }
    }

}
