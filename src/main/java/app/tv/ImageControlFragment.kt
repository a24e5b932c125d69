/*
 * Shows the local image queue as a swipeable pager with a horizontal thumbnail strip and buttons
 * that cast, step through, stop or rotate the images. The queue's index picks the starting page,
 * and each page selection casts that item, records it as the current media and moves the strip's
 * highlight to match. Thumbnails move the pager instead of casting directly, so every cast from
 * browsing goes through the page callback. Rotation runs off the main thread and casts a newly
 * rendered copy of whichever item is current when the rotation runs.
 */
package app.tv

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import casttotv.casttochromecast.tvcast.R
import com.design.supercast.BaseFragment
import com.design.supercast.media.MediaItem
import com.design.supercast.media.ServerService
import app.util.dpToPxWithContext
import app.util.LogKt.logDebug
import app.util.AnalyticsKt.logEvent
import app.util.ImageRotateKt.rotateImage
import app.local.CommonHolder
import app.player.Callback
import cast.control.CastManager
import event.StopEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import kotlin.math.abs

class ImageControlFragment : BaseFragment() {
    companion object {
        // One rotation at a time, in tap order, so quick taps neither lose a turn nor cast out of order.
        private val rotations = Dispatchers.Default.limitedParallelism(1)
    }

    // Looked up on every access, in the view the fragment has then, so a view created again is found.
    private val pager get() = view?.findViewById<ViewPager2>(R.id.o2)

    private val previousButton get() = view?.findViewById<View>(R.id.om)
    private val nextButton get() = view?.findViewById<View>(R.id.nk)
    private val stopButton get() = view?.findViewById<View>(R.id.rr)
    private val rotateButton get() = view?.findViewById<View>(R.id.pp)
    private val recyclerView get() = view?.findViewById<RecyclerView>(R.id.jp)

    override fun getLayoutId() = R.layout.be

    /**
     * Starts as the item the cast manager already holds; afterwards it is the last selected page's
     * item. Rotation acts on this value.
     */
    private var currentMedia: MediaItem? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // The callback object outlives the view and is registered again on each new pager, so it
        // is detached from the old pager here.
        pager?.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        currentMedia = CastManager.INSTANCE.mediaFile
        pager?.adapter = PagerAdapter()
        // Set before the page callback is registered, so the callback only sees page changes made
        // after this point.
        pager?.setCurrentItem(QueueManager.localQueue.index)
        pager?.registerOnPageChangeCallback(pageChangeCallback)
        // Keeps three pages bound on each side, so neighbouring pages are already laid out and
        // scaled when they slide into view.
        pager?.offscreenPageLimit = 3
        pager?.setPageTransformer(CompositePageTransformer().apply {
            addTransformer { page, position -> applyPageScale(page, position) }
        })
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Adds an 8dp gap after each thumbnail only, with no gap before the first one.
                outRect.set(0, 0, dpToPxWithContext(view.context, 8f), 0)
            }
        })
        recyclerView?.adapter = ImageListAdapter().apply {
            setSelectedIndex(QueueManager.localQueue.index)
        }

        // Posted so the strip scrolls once it has been laid out.
        recyclerView?.post {
            scrollToCurrentItem()
        }

        previousButton?.setOnClickListener(::onPreviousClicked)
        nextButton?.setOnClickListener(::onNextClicked)
        stopButton?.setOnClickListener(::onStopClicked)
        rotateButton?.setOnClickListener(::onRotateClicked)

    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {

        override fun onPageSelected(position: Int) {
            // A position with no queue item casts nothing and leaves the current media unchanged,
            // but the strip below is still updated.
            QueueManager.localQueue[position]?.let {
                currentMedia = it
                CastManager.INSTANCE.playMedia(it, object : Callback {
                    override fun onSuccess(data: Any?) {
                    }

                    override fun onFail(code: Int, message: String) {
                    }
                })
            }

            (recyclerView?.adapter as ImageListAdapter).apply {
                setSelectedIndex(position)
                // Rebinding every row hides the old highlight and shows the new one.
                notifyDataSetChanged()
            }
            recyclerView?.post {
                recyclerView?.scrollToPosition(position)
            }
        }
    }

    inner class PagerAdapter : RecyclerView.Adapter<CommonHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
            return CommonHolder(AppCompatImageView(parent.context).apply {
                // Negative one for width and height means the image fills the page.
                layoutParams = ViewGroup.MarginLayoutParams(-1, -1)
            })
        }

        override fun getItemCount(): Int {
            return QueueManager.localQueue.size
        }

        override fun onBindViewHolder(holder: CommonHolder, position: Int) {
            (holder.itemView as ImageView).let {
                val media = QueueManager.localQueue[position]
                Glide.with(this@ImageControlFragment).load(media?.url)
                    .transform(CenterCrop(), RoundedCorners(dpToPxWithContext(it.context, 12f))).into(it)
            }

        }

    }

    inner class ImageListAdapter : RecyclerView.Adapter<CommonHolder>() {
        private var selectedIndex = 0
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
            val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.bn, parent, false)
            return CommonHolder(itemView)
        }

        override fun onBindViewHolder(holder: CommonHolder, position: Int) {
            logDebug("get_data", position.toString())
            val imageView = holder.getImageView(R.id.fk)
            val media = QueueManager.localQueue[position]
            Glide.with(
                this@ImageControlFragment
            ).load(media?.url).transform(
                CenterCrop(),
                RoundedCorners(dpToPxWithContext(imageView.context, 3f))
            ).into(imageView)

            // Only the row at the selected index shows the marker image.
            holder.getImageView(R.id.ia).visibility = if (position != selectedIndex) {
                View.GONE
            } else {
                View.VISIBLE
            }

            holder.itemView.setOnClickListener {
                // Clicks go through the pager, so the page callback does the casting and
                // highlighting.
                pager?.setCurrentItem(position)
            }
        }

        override fun getItemCount(): Int = QueueManager.localQueue.size

        fun setSelectedIndex(index: Int) {
            selectedIndex = index
        }
    }

    // Pages shrink towards 80% as they move away from the centre.
    private fun applyPageScale(page: View, position: Float) {
        // Scale is 1.0 at the centre (position 0), 0.9 at 0.5, 0.8 at ±1, and it keeps falling
        // further out, reaching 0.6 at ±2.
        val scale = 0.8f + (1 - abs(position)) * 0.2
        page.scaleX = scale.toFloat()
        page.scaleY = scale.toFloat()
    }

    private fun scrollToCurrentItem() {
        recyclerView?.scrollToPosition(QueueManager.localQueue.index)
    }

    private fun onPreviousClicked(view: View) {
        logEvent("ImageControlClick","Previous")
        pager?.apply {
            // Moving back from page 0 requests -1, which ViewPager2 clamps to the valid range, so
            // the pager does not leave the first page.
            setCurrentItem(currentItem - 1, true)
        }
    }

    private fun onNextClicked(view: View) {
        logEvent("AvControlClick","Next")
        pager?.apply {
            setCurrentItem(currentItem + 1, true)
        }
    }

    /**
     * Stops the local server and then playback, closes the activity and posts a StopEvent so that
     * other listeners can react to the stop.
     */
    private fun onStopClicked(view: View) {
        logEvent("AvControlClick","Stop")
        ServerService.stop(view.context)
        CastManager.INSTANCE.stopPlayback(object : Callback {
            override fun onSuccess(data: Any?) {}
            override fun onFail(code: Int, message: String) {}
        })
        activity?.finish()
        EventBus.getDefault().post(StopEvent())
    }

    private fun onRotateClicked(view: View) {
        logEvent("AvControlClick","Rotate")
        // Runs on the single-lane dispatcher, so currentMedia is read when each turn actually runs
        // and not when the button is tapped.
        GlobalScope.launch(rotations) {
            currentMedia?.let { media ->
                media.rotateInfo.rotation += 90
                // Keeps the angle between 0 and 270. For example, 270 plus 90 gives 360, which
                // becomes 0.
                media.rotateInfo.rotation %= 360
                logDebug("final_ro", media.rotateInfo.rotation.toString())
                // The image is rendered from the item's own URL at the full accumulated angle, so
                // repeated turns do not stack on an image that was already rotated.
                val rotatedFilePath = rotateImage(
                    media.url,
                    media.rotateInfo.rotation.toFloat()
                )

                // If no rotated file path comes back, nothing is cast. The stored angle still
                // stays advanced.
                rotatedFilePath?.let {
                    // The rotated copy keeps the title and is cast as PNG. Because currentMedia is
                    // not replaced by it, the next turn starts again from the source image.
                    val newMedia = MediaItem(
                        title = media.title,
                        url = it,
                        mimeType = "image/png"
                    )

                    CastManager.INSTANCE.playMedia(newMedia, object : Callback {

                        override fun onSuccess(data: Any?) {
                        }

                        override fun onFail(code: Int, message: String) {
                        }

                    })
                }
            }
        }


    }
}
