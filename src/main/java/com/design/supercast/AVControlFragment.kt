/*
 * Shows and drives playback on a cast device: the buttons, the two seek bars and the loop toggle
 * send commands to CastManager.INSTANCE, and five listeners registered in onViewCreated feed
 * position, duration, volume, media info and status back into updateView. updateView is the one
 * path that repaints the screen; it posts its work to the main dispatcher and fills any missing
 * position or duration from CastManager. Previous and Next choose an index in the queue picked by
 * the "type" argument, following RepeatManager's mode, and playMedia plays that item. Listeners
 * are added in onViewCreated and removed in onDestroyView, so they live only as long as the view.
 */
package com.design.supercast

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import app.player.Callback
import app.player.DurationListener
import app.player.ProgressListener
import app.player.RemoteMedia
import app.player.ResultListener
import app.tv.DimensionListener
import app.tv.LoadingDialog
import app.tv.MediaQueue
import app.tv.QueueManager
import app.util.dpToPxWithContext
import app.util.EventBusHelper
import app.util.MediaTimeKt.formatDuration
import app.util.hide
import app.util.LogKt.logDebug
import app.util.AnalyticsKt.logEvent
import app.util.show
import app.util.ToastKt.showToast
import casttotv.casttochromecast.tvcast.R
import cast.control.CastManager
import cast.control.PlaybackStatus
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.design.supercast.media.MediaItem
import com.design.supercast.media.ServerService
import com.design.supercast.web.BrowserActivity
import event.ConnectResultEvent
import event.StopEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import playback.EventSource.MediaInfoListener
import org.greenrobot.eventbus.EventBus
import app.cover.AudioCoverModel

class AVControlFragment : BaseFragment(), View.OnClickListener {

    /**
     * Each view is looked up once, on first read, and then kept; a first read while view is still
     * null stores null for good, so these must not be read before onViewCreated.
     */
    private val playPauseImage by lazy { view?.findViewById<ImageView>(R.id.oh) }
    private val currentTimeText by lazy { view?.findViewById<TextView>(R.id.t3) }
    private val controlsView by lazy { view?.findViewById<View>(R.id.jw) }
    private val durationText by lazy { view?.findViewById<TextView>(R.id.t4) }
    private val positionBar by lazy { view?.findViewById<SeekBar>(R.id.qd) }
    private val volumeBar by lazy { view?.findViewById<SeekBar>(R.id.uq) }
    private val artworkView by lazy { view?.findViewById<ImageView>(R.id.fk) }
    private val loopButton by lazy { view?.findViewById<ImageButton>(R.id.k1) }

    /**
     * Called by CastManager with the device's playback position; the position goes into
     * updateView, which shows it as text and as bar progress.
     */
    private val playbackListener = object : ProgressListener {
        override fun onError(code: Int, msg: String) {}

        override fun onProgress(position: Long) {
            // Skip updates while the user is dragging the position bar
            if (positionBar?.getTag(R.id.qd) == true) return
            updateView(position = position.toInt())
        }
    }

    /**
     * Registered through addDurationListener; the duration becomes the position bar's max and the
     * duration text.
     */
    private val positionListener = object : DurationListener {
        override fun onDuration(duration: Long) {
            updateView(duration = duration.toInt())
        }
    }

    /**
     * Registered through addVolumeListener; the first value it receives is shown as the volume
     * bar's progress on a fixed 0..100 scale.
     */
    private val volumeListener = object : DimensionListener {
        override fun onDimensionsChanged(width: Int, height: Int) {
            updateView(volume = width.toInt())
        }
    }

    private val statusListener = object : ResultListener {
        override fun onResult(newStatus: PlaybackStatus) {
            logDebug("get_ss", newStatus.toString())
            // Visibility changes run on the main thread because the callback thread is not fixed;
            // the controls view is shown only for BUFFERING and hidden for every other status.
            CoroutineScope(Dispatchers.Main).launch {
                val view = controlsView
                if (newStatus == PlaybackStatus.BUFFERING) {
                    view?.show()
                } else {
                    view?.hide()
                }
            }
            // Each status change also repaints with CastManager's current media file, which
            // refreshes the title, the artwork and the play/pause icon.
            updateView(mediaFile = CastManager.INSTANCE.getMediaFile())
        }
    }

    private val mediaInfoListener = object : MediaInfoListener {
        override fun onMediaInfo(mediaInfo: RemoteMedia) {
            updateView(mediaInfo = mediaInfo)
        }
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so 1 is used only when the fragment has no
     * arguments at all.
     */
    private val mediaType: Int
        get() = arguments?.getInt("type") ?: 1

    /**
     * Type 2 selects the web queue; any other value, including the default 1, selects the IPTV
     * queue.
     */
    private val playlist: MediaQueue
        get() = if (mediaType == 2) QueueManager.webQueue else QueueManager.iptvQueue

    override fun getLayoutId() = R.layout.bj

    /**
     * Reads QueueManager.activeQueue, not playlist. An index is a candidate when its item has
     * queueInfo that is not yet marked queued. Example: 4 items with 0 and 2 queued gives
     * candidates [1, 3].
     */
    private fun pickRandomIndex(): Int {
        val candidates = mutableListOf<Int>()
        QueueManager.activeQueue?.let { queue ->

            for (i in 0 until queue.size) {
                val media = queue[i]
                if (media?.queueInfo != null && media.queueInfo?.isQueued != true) {
                    candidates.add(i)
                }
            }

            // Every item was already played: reset the flags and start over
            if (candidates.isEmpty()) {
                // The reset adds every index, including items whose queueInfo is null.
                for (i in 0 until queue.size) {
                    queue[i]?.queueInfo?.isQueued = false
                    candidates.add(i)
                }
            }
        }
        // Math.random() is in [0, 1), so with 2 candidates index is 0 or 1; with no active queue
        // the list is empty, index is 0, and the range check below returns 0.
        val index = (Math.random() * candidates.size).toInt()
        if (index < 0 || index > candidates.size - 1) {
            return 0
        }
        return candidates[index]
    }

    /**
     * Fire-and-forget: success and failure are both ignored, and the screen follows the device
     * only through the volume listener.
     */
    private fun setVolume(volume: Int) {
        CastManager.INSTANCE.setVolumeLevel(volume, object : Callback {
            override fun onFail(code: Int, msg: String) {}

            override fun onSuccess(data: Any?) {}
        })
    }

    /**
     * Failures are ignored; the position shown changes only when the device reports progress
     * again.
     */
    private fun seekTo(position: Long) {
        CastManager.INSTANCE.seekTo(position, object : Callback {
            override fun onFail(code: Int, msg: String) {}

            override fun onSuccess(data: Any?) {}
        })
    }

    /**
     * A null argument means "not given". mediaFile takes priority over mediaInfo for title and
     * artwork, position and duration fall back to CastManager's current values, and volume changes
     * the bar only when passed.
     */
    fun updateView(
        mediaFile: MediaItem? = null,
        mediaInfo: RemoteMedia? = null,
        position: Int? = null,
        duration: Int? = null,
        volume: Int? = null
    ) {
        // Nothing is repainted when isFragmentAlive() returns false.
        if (!isFragmentAlive()) return
        // A new main-dispatcher scope on each call lets listeners call this from any thread while
        // views are touched only on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            var artworkLoaded = false
            if (mediaFile != null) {
                activity?.apply { title = mediaFile.title }
                artworkView?. let {
                    // The referrer is preferred over the url as the artwork source.
                    val thumbUrl = mediaFile.referrer ?: mediaFile.url
                    // Audio items are loaded through AudioCoverModel, other items by URL; both are
                    // center-cropped with 11 dp rounded corners.
                    Glide.with(this@AVControlFragment)
                        .load(if (mediaFile.isAudio) AudioCoverModel(thumbUrl) else thumbUrl)
                        .transform(
                            CenterCrop(),
                            RoundedCorners(dpToPxWithContext(context, 11f))).into(it)
                    artworkLoaded = true
                }
            }
            // Falls back to the remote media info when no local artwork was loaded
            if (!artworkLoaded && mediaInfo != null) {
                activity?.apply { title = mediaInfo.title }
                artworkView?. let {
                    Glide.with(this@AVControlFragment)
                        .load(if (mediaInfo.isAudio) AudioCoverModel(mediaInfo.url) else mediaInfo.url)
                        .transform(
                            CenterCrop(),
                            RoundedCorners(dpToPxWithContext(context, 11f)))
                        .into(it)
                }
            }
            // The icon is chosen from CastManager's playing state at repaint time, not from the
            // arguments.
            playPauseImage?.setImageResource(
                if (CastManager.INSTANCE.isPlaying()) {
                    R.mipmap.i
                } else {
                    R.mipmap.h
                }
            )

            (position ?: CastManager.INSTANCE.getPosition()).let {
                // Example: position 75000 feeds formatDuration(75000L) for the text and sets the
                // bar progress to 75000.
                currentTimeText?.text = formatDuration(it.toLong())
                positionBar?.progress = it
            }
            (duration ?: CastManager.INSTANCE.getDuration()).let {
                durationText?.text = formatDuration(it.toLong())
                // The bar's max uses the same units as progress, so the thumb's place is position
                // over duration.
                positionBar?.max = it
            }
            volume?.let {
                // The volume bar's max is fixed at 100 on each update that passes a volume.
                volumeBar?.max = 100
                volumeBar?.progress = it
            }
        }
    }

    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.om -> {
                logEvent("AvControlClick", "Previous")
                // Previous: an empty queue shows a toast; otherwise SHUFFLE picks a random index
                // and any other mode steps back one.
                val queue = playlist
                if (queue.size == 0) {
                    showToast(v.context, getString(R.string.gm))
                } else {
                    var index = queue.index
                    if (RepeatManager.INSTANCE.getMode() == RepeatManager.RepeatMode.SHUFFLE) {
                        index = pickRandomIndex()
                    } else {
                        index--
                        if (index < 0 && RepeatManager.INSTANCE.getMode() == RepeatManager.RepeatMode.ALL) {
                            // In ALL mode, stepping back from the first item wraps around: index 0
                            // in a queue of 5 becomes -1, then 4.
                            index = queue.size - 1
                        }
                    }
                    // playMedia runs only when the queue returns an item for the chosen index.
                    val parcel = queue[index]
                    if (parcel != null) {
                        playMedia(parcel, index)
                    }
                }
            }

            R.id.nk -> {
                logEvent("AvControlClick", "Next")
                val queue = playlist
                if (queue.size == 0) {
                    showToast(v.context, getString(R.string.gn))
                } else {
                    val current = queue.index
                    var next = current
                    val mode = RepeatManager.INSTANCE.getMode()
                    // ALL and ONE both step forward one, but only ALL wraps: index 4 of 5 becomes
                    // 5, then 0. Every other mode, including SHUFFLE, uses pickRandomIndex.
                    if (mode == RepeatManager.RepeatMode.ALL || mode == RepeatManager.RepeatMode.ONE) {
                        next = current + 1
                        if (next == queue.size && mode == RepeatManager.RepeatMode.ALL) {
                            next = 0
                        }
                    } else {
                        next = pickRandomIndex()
                    }
                    val parcel = queue[next]
                    if (parcel != null) {
                        playMedia(parcel, next)
                    }
                }
            }

            R.id.hq -> {
                logEvent("AvControlClick", "Forward")
                // Moves 15000 progress units from the value that getPosition() returns. No
                // clamp to the bar range is applied here.
                seekTo((CastManager.INSTANCE.getPosition() + 15000).toLong())
            }

            R.id.pj -> {
                logEvent("AvControlClick", "Rewind")
                // Uses the same 15000-unit step as Forward, in the other direction.
                seekTo((CastManager.INSTANCE.getPosition() - 15000).toLong())
            }

            R.id.uo -> {
                logEvent("AvControlClick", "VolUp")
                // Volume moves one unit from CastManager's current value; the bar is not moved
                // here.
                setVolume(CastManager.INSTANCE.getVolume() + 1)
            }

            R.id.k1 -> {
                logEvent("AvControlClick", "LoopMode")
                // The icon is read after nextMode so that it shows the new mode.
                RepeatManager.INSTANCE.nextMode()
                loopButton?.setImageResource(RepeatManager.INSTANCE.getIconRes())
            }

            R.id.p1 -> {
                logEvent("AvControlClick", "Queue")
                // Opens ResourceActivity when BrowserActivity holds media; otherwise it shows the
                // queue sheet for the same type argument.
                if (BrowserActivity.getMediaList().isNotEmpty()) {
                    ResourceActivity.start(v.context)
                } else {
                    MediaQueueUI.create(arguments?.getInt("type") ?: 1, this).showSheet()
                }
            }

            R.id.rr -> {
                logEvent("AvControlClick", "Stop")
                // Stop order: the media server service is stopped, a stop request is sent with its
                // result ignored, the activity is finished without waiting for that result, and
                // then StopEvent is posted to the other subscribers.
                ServerService.stop(v.context)
                CastManager.INSTANCE.stopPlayback(object : Callback {
                    override fun onFail(code: Int, msg: String) {}

                    override fun onSuccess(data: Any?) {}
                })
                activity?.finish()
                EventBus.getDefault().post(StopEvent())
            }

            R.id.un -> {
                logEvent("AvControlClick", "VolDown")
                setVolume(CastManager.INSTANCE.getVolume() - 1)
            }

            R.id.oh -> {
                logEvent("AvControlClick", "PlayPause")
                // Play or pause is chosen from the state at tap time; the icon changes later, when
                // a status callback calls updateView.
                if (CastManager.INSTANCE.isPlaying()) {
                    CastManager.INSTANCE.pause(object : Callback {
                        override fun onFail(code: Int, msg: String) {}

                        override fun onSuccess(data: Any?) {}
                    })
                } else {
                    CastManager.INSTANCE.play(object : Callback {
                        override fun onFail(code: Int, msg: String) {}

                        override fun onSuccess(data: Any?) {}
                    })
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the same five listener objects that onViewCreated added, so CastManager stops
        // calling a view that is gone.
        CastManager.INSTANCE.removePositionListener(playbackListener)
        CastManager.INSTANCE.removeDurationListener(positionListener)
        CastManager.INSTANCE.removeVolumeListener(volumeListener)
        CastManager.INSTANCE.removeMediaInfoListener(mediaInfoListener)
        CastManager.INSTANCE.removeStatusListener(statusListener)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        view.findViewById<View>(R.id.om).setOnClickListener(this)
        view.findViewById<View>(R.id.nk).setOnClickListener(this)
        view.findViewById<View>(R.id.hq).setOnClickListener(this)
        view.findViewById<View>(R.id.pj).setOnClickListener(this)
        view.findViewById<View>(R.id.un).setOnClickListener(this)
        view.findViewById<View>(R.id.uo).setOnClickListener(this)
        view.findViewById<View>(R.id.rr).setOnClickListener(this)
        view.findViewById<View>(R.id.p1).setOnClickListener(this)
        playPauseImage?.setOnClickListener(this)
        // Only the user's moves are sent: progress that updateView sets from the device is not
        // sent back to it.
        volumeBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (!fromUser) return
                // Detach while applying the volume so the change is not re-entered
                volumeBar?.setOnSeekBarChangeListener(null)
                seekBar?.let { setVolume(it.progress) }
                volumeBar?.setOnSeekBarChangeListener(this)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Marks the volume bar with its own tag while it is being dragged.
                seekBar?.setTag(R.id.uq, true)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.setTag(R.id.uq, false)
            }
        })
        positionBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Sets the tag that playbackListener checks, so device progress does not move the
                // thumb during a drag.
                seekBar?.setTag(R.id.qd, true)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.setTag(R.id.qd, false)
                // One seek is sent on release, to the dragged progress; moves during the drag send
                // nothing.
                seekBar?.let { seekTo(it.progress.toLong()) }
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
        })
        // The mode is restored before the loop icon is drawn, so the icon matches the saved mode.
        RepeatManager.INSTANCE.restoreMode()
        loopButton?.setImageResource(RepeatManager.INSTANCE.getIconRes())
        loopButton?.setOnClickListener(this)
        // Listeners are added only after the bar handlers are set, so no callback arrives before
        // the drag tag is in use.
        CastManager.INSTANCE.addPositionListener(playbackListener)
        CastManager.INSTANCE.addDurationListener(positionListener)
        CastManager.INSTANCE.addVolumeListener(volumeListener)
        CastManager.INSTANCE.addMediaInfoListener(mediaInfoListener)
        CastManager.INSTANCE.addStatusListener(statusListener)
        // First paint with all five current values, so the screen does not wait for the first
        // callbacks.
        updateView(
            CastManager.INSTANCE.getMediaFile(),
            CastManager.INSTANCE.getMediaInfo(),
            CastManager.INSTANCE.getPosition(),
            CastManager.INSTANCE.getDuration(),
            CastManager.INSTANCE.getVolume()
        )
    }

    /**
     * The playlist index is set before the request, so it moves even when playback then fails.
     */
    fun playMedia(mediaFile: MediaItem, index: Int) {
        playlist.index = index
        val progress = LoadingDialog(requireContext())
        progress.show()
        CastManager.INSTANCE.playMedia(mediaFile, object : Callback {
            // Both outcomes dismiss the loading dialog and post a ConnectResultEvent; only a
            // failure carries the code and message.
            override fun onFail(code: Int, msg: String) {
                progress.dismiss()
                val e = ConnectResultEvent()
                e.setSuccess(false)
                e.setCode(code)
                e.setMessage(msg)
                EventBusHelper.postEvent(e)
            }

            override fun onSuccess(data: Any?) {
                progress.dismiss()
                val e = ConnectResultEvent()
                e.setSuccess(true)
                EventBusHelper.postEvent(e)
                // On success the screen is repainted with the new item's title and artwork.
                updateView(mediaFile = mediaFile)
            }
        })
    }
}
