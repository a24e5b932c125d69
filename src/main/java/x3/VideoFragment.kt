/*
 * Hosts a VideoView centred in a FrameLayout and keeps a reference to it for as long as the view
 * lives. Once the view exists, it sets the activity title and starts the item's URL with a
 * MediaController attached.
 */
package x3

import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.MediaController
import android.widget.VideoView
import androidx.fragment.app.Fragment
import app.playback.PlayerData

/**
 * The phone's own player for the PlayerData under the argument named by [key]; it starts at once.
 */
open class VideoFragment : Fragment() {
    /**
     * Subclasses change the argument name, as AudioFragment does with audio.
     */
    protected open val key = "video"

    private var videoView: VideoView? = null

    /**
     * Read from the arguments on every access; it is null when the argument is absent or is not a
     * PlayerData.
     */
    protected val data: PlayerData?
        get() = arguments?.getSerializable(key) as? PlayerData

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        val video = VideoView(inflater.context)
        root.addView(video, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        videoView = video
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no item, the player stays empty and nothing starts.
        val item = data ?: return
        activity?.title = item.title
        videoView?.apply {
            setMediaController(MediaController(context).also { it.setAnchorView(this) })
            setVideoURI(Uri.parse(item.url))
            start()
        }
    }

    /**
     * Playback is stopped and the reference dropped, so the VideoView is not used after its view
     * is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        videoView?.stopPlayback()
        videoView = null
    }
}
