package com.design.supercast.core

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.cover.AudioCoverModel
import event.StopEvent
import app.player.Callback
import app.player.DurationListener
import app.player.ProgressListener
import app.player.ResultListener
import app.util.dpToPx
import app.util.MediaTimeKt.formatDuration
import app.util.hide
import app.util.show
import casttotv.casttochromecast.tvcast.R
import cast.control.CastManager
import cast.control.PlaybackStatus
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.design.supercast.BaseFragment
import com.design.supercast.media.ServerService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class MediaController : BaseFragment() {

    companion object {
        private val TAG = "_media_controller"
    }

    override fun getLayoutId(): Int {
        return R.layout.c_
    }

    // Looked up on every access, in the view the fragment has then, so a view created again is found.
    private val playPauseButton: ImageView? get() = view?.findViewById(R.id.oi)
    private val coverView get() = view?.findViewById<ImageView>(R.id.fk)
    private val titleView get() = view?.findViewById<TextView>(R.id.tb)
    private val timeView get() = view?.findViewById<TextView>(R.id.t2)

    /**
     * Only a status change reloads the artwork. Progress and duration updates change only the text
     * and the play icon.
     */
    private val statusListener = object : ResultListener {
        override fun onResult(newStatus: PlaybackStatus) {
            updateView(reloadArtwork = true)
        }
    }

    private val playbackListener = object : ProgressListener {
        override fun onProgress(position: Long) {
            updateView(position = position)
        }

        override fun onError(code: Int, msg: String) {}
    }

    private val progressListener = object : DurationListener {
        override fun onDuration(duration: Long) {
            updateView(duration = duration)
        }
    }

    /**
     * Each listener passes a single value, so the other one falls back to its default. A position
     * update shows the duration from getDuration(), and a duration update shows the position
     * from getPosition().
     */
    @JvmOverloads
    fun updateView(
        position: Long = CastManager.INSTANCE.getPosition().toLong(),
        duration: Long = CastManager.INSTANCE.getDuration().toLong(),
        reloadArtwork: Boolean = false
    ) {
        // Each call starts its own coroutine on the main thread, so listener callbacks can come
        // from any thread.
        CoroutineScope(Dispatchers.Main).launch {
            // Falls back to the remote media info when there is no local file or the time view is gone
            CastManager.INSTANCE.getMediaFile()?.let { cast ->
                coverView?.let {
                    // Audio files load through AudioCoverModel with the audio placeholder. Other
                    // files load the referrer directly.
                    if (reloadArtwork) {
                        Glide.with(this@MediaController)
                            .load(if (cast.isAudio) AudioCoverModel(cast.referrer) else cast.referrer)
                            .placeholder(if (cast.isAudio) R.drawable.bq else R.drawable.o8)
                            .transform(CenterCrop(), RoundedCorners(dpToPx(2)))
                            .into(it)
                    }
                }
                titleView?.text = cast.title
                timeView?.text =
                    if (cast.isImage) "" else formatDuration(position) + " / " + formatDuration(
                        duration
                    )
                // Images have no time shown, and the time view is hidden as well as
                // cleared.
                if (cast.isImage) {
                    timeView?.hide()
                } else {
                    timeView?.show()
                }
            } ?: CastManager.INSTANCE.getMediaInfo()?.let { mediaInfo ->
                coverView?.let {
                    if (reloadArtwork) {
                        Glide.with(this@MediaController).load(mediaInfo.url)
                            .placeholder(if (mediaInfo.isAudio) R.drawable.bq else R.drawable.o8)
                            .transform(CenterCrop())
                            .into(it)
                    }
                }
                titleView?.text = mediaInfo.title
                timeView?.text =
                    if (mediaInfo.isImage) "" else formatDuration(position) + " / " + formatDuration(
                        duration
                    )
                if (mediaInfo.isImage) {
                    timeView?.hide()
                } else {
                    timeView?.show()
                }
            }
            // The icon follows CastManager.INSTANCE.isPlaying() at the moment of drawing, whichever
            // listener triggered the update.
            playPauseButton?.apply {
                if (CastManager.INSTANCE.isPlaying()) {
                    setImageResource(R.drawable.me)
                } else {
                    setImageResource(R.drawable.mh)
                }
            }
        }
    }

    /**
     * These removals must match the three adds in onViewCreated. Otherwise CastManager keeps
     * calling into a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        CastManager.INSTANCE.removeStatusListener(statusListener)
        CastManager.INSTANCE.removePositionListener(playbackListener)
        CastManager.INSTANCE.removeDurationListener(progressListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CastManager.INSTANCE.addStatusListener(statusListener)
        CastManager.INSTANCE.addPositionListener(playbackListener)
        CastManager.INSTANCE.addDurationListener(progressListener)
        // The first draw, with artwork, happens before any callback arrives.
        updateView(reloadArtwork = true)
        playPauseButton?.apply {
            setOnClickListener {
                if (CastManager.INSTANCE.isPlaying()) {
                    CastManager.INSTANCE.pause(object : Callback {
                        override fun onSuccess(data: Any?) {

                        }

                        override fun onFail(code: Int, msg: String?) {

                        }
                    })
                } else {
                    CastManager.INSTANCE.play(object : Callback {
                        override fun onSuccess(data: Any?) {

                        }

                        override fun onFail(code: Int, msg: String?) {

                        }
                    })
                }
            }
        }
        view.setOnClickListener {
            // The default key is 3. A video uses key 1, and a local audio file or remote
            // audio uses key 2. When there is neither a local file nor remote info, nothing opens.
            var initialKey = 3
            val mediaFile = CastManager.INSTANCE.getMediaFile()
            if (mediaFile != null) {
                if (mediaFile.isVideo) {
                    initialKey = 1
                } else if (mediaFile.isAudio) {
                    initialKey = 2
                }
                MediaControlActivity.launcher.launch(view.context, initialKey)
            } else {
                val remoteInfo = CastManager.INSTANCE.getMediaInfo()
                if (remoteInfo != null) {
                    if (remoteInfo.isVideo) {
                        initialKey = 1
                    } else if (remoteInfo.isAudio) {
                        initialKey = 2
                    }
                    MediaControlActivity.launcher.launch(view.context, initialKey)
                }
            }
        }
        view.findViewById<View>(R.id.rr).setOnClickListener {
            // The server service is stopped before the cast stop is requested. StopEvent is
            // posted right away, without waiting for the stop callback.
            ServerService.stop(view.context)
            CastManager.INSTANCE.stopPlayback(object : Callback {
                override fun onSuccess(data: Any?) {
                }

                override fun onFail(code: Int, msg: String?) {
                }
            })
            EventBus.getDefault().post(StopEvent())
        }
    }

}
