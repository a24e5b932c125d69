/*
 * Shows the cast playback queue in a bottom sheet list, reading the web queue when queueType is 2
 * and the IPTV queue otherwise. The sheet, its RecyclerView and its adapter are built once in
 * init. showSheet then refreshes the count label and, after layout, scrolls toward the current
 * item. Each row compares its URL with the media CastManager is playing to highlight it. Tapping a
 * row hands the item to the fragment's playMedia and closes the sheet, while the remove button
 * edits QueueManager.activeQueue and moves its index back onto the playing item.
 */
package com.design.supercast

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cover.AudioCoverModel
import app.local.CommonHolder
import app.tv.QueueManager
import app.util.dpToPx
import app.util.dpToPxWithContext
import app.util.hide
import app.util.show
import casttotv.casttochromecast.tvcast.R
import cast.control.CastManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.design.supercast.media.MediaItem
import com.google.android.material.bottomsheet.BottomSheetDialog

@SuppressLint("SetTextI18n")
class MediaQueueUI(private val fragment: AVControlFragment) {

    /**
     * The adapter reads this on every bind and count, so create can set it after init has attached
     * the adapter. A value of 2 means the web queue; any other value means the IPTV queue.
     */
    private var queueType = 1
    private val bottomSheet =
        BottomSheetDialog(fragment.requireContext())
    private var recyclerView: RecyclerView? = null

    init {
        bottomSheet.setContentView(R.layout.eh)
        recyclerView = bottomSheet.findViewById(R.id.jp)
        if (recyclerView != null) {
            recyclerView!!.layoutManager = object : LinearLayoutManager(fragment.context, LinearLayoutManager.VERTICAL, false) {
                // The list is always measured at a fixed height of 420dp
                override fun setMeasuredDimension(widthSpec: Int, heightSpec: Int) {
                    val newHeightSpec =
                        View.MeasureSpec.makeMeasureSpec(dpToPx(420), View.MeasureSpec.EXACTLY)
                    super.setMeasuredDimension(widthSpec, newHeightSpec)
                }
            }
        }
        recyclerView?.adapter = QueueAdapter()
    }

    /**
     * Called from the show listener, since the bottom sheet container is looked up in the dialog
     * window at that point. If the container is not found, the default background stays.
     */
    private fun applyDialogBackground(dialogInterface: DialogInterface) {
        val bottomSheetView =
            bottomSheet.window?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        if (bottomSheetView != null) {
            bottomSheetView.background = fragment.resources.getDrawable(R.drawable.by)
        }
    }

    /**
     * Aims one visible page past the current index, so scrolling down leaves the current item
     * nearer the top. For example, current index 5 with items 0 to 6 visible gives 5 + 6 - 0 = 11.
     * With no active queue nothing scrolls.
     */
    private fun scrollToCurrent(layoutManager: LinearLayoutManager, recyclerView: RecyclerView) {
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        val currentQueue = QueueManager.activeQueue
        if (currentQueue != null) {
            val currentIndex = currentQueue.index
            val targetIndex = currentIndex + lastVisibleItem - firstVisibleItem
            recyclerView.scrollToPosition(targetIndex)
        }
    }

    /**
     * The label reads " (n)" from the adapter's item count. With no RecyclerView or adapter the
     * count is null, and the text becomes " (null)".
     */
    private fun updateCount() {
        val textView = bottomSheet.findViewById<TextView>(R.id.fi)
        if (textView != null) {
            val itemCount = recyclerView?.adapter?.itemCount
            textView.text = " (" + itemCount + ')'
        }
    }

    fun dismissSheet() {
        bottomSheet.dismiss()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun showSheet() {
        // Registered again on every show; it only applies the sheet background.
        bottomSheet.setOnShowListener { dialogInterface -> applyDialogBackground(dialogInterface) }
        bottomSheet.show()
        updateCount()
        val currentRecyclerView = recyclerView
        if (currentRecyclerView != null) {
            val layoutManager = currentRecyclerView.layoutManager as LinearLayoutManager
            // Posted so the scroll runs after layout, when the first and last visible positions
            // are known.
            currentRecyclerView.post { scrollToCurrent(layoutManager, currentRecyclerView) }
        }
    }

    inner class QueueAdapter : RecyclerView.Adapter<CommonHolder>() {

        @SuppressLint("NotifyDataSetChanged")
        override fun onBindViewHolder(holder: CommonHolder, position: Int) {
            // The queue is chosen again on every bind, the same way getItemCount chooses it.
            val queue = if (queueType == 2) QueueManager.webQueue else QueueManager.iptvQueue
            val currentMedia = CastManager.INSTANCE.mediaFile
            val mediaFile = queue[position]
            if (mediaFile != null) {
                // TextUtils.equals is null-safe, so a row counts as playing when its URL and the
                // playing media's URL are both null.
                val isCurrentlyPlaying = TextUtils.equals(currentMedia?.getUrl(), mediaFile.getUrl())
                if (isCurrentlyPlaying) {
                    holder.itemView.setBackgroundColor(fragment.resources.getColor(R.color.ba))
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.ns)
                }

                val titleTextView =
                    holder.getTextView(R.id.tb)
                val textColor = if (isCurrentlyPlaying) R.color.b9 else R.color.gt
                titleTextView.setTextColor(fragment.resources.getColor(textColor))
                titleTextView.text = mediaFile.title

                // Web-queue rows wrap the URL in AudioCoverModel and use the bs placeholder. Other
                // rows load the URL itself with the o_ placeholder. All rows then get a center
                // crop and 3dp rounded corners.
                val glideRequest =
                    Glide.with(fragment)
                        .load(if (queueType == 2) AudioCoverModel(mediaFile.url) else mediaFile.url)
                        .placeholder(
                            if (queueType == 2) R.drawable.bs else R.drawable.o_
                        )
                val centerCrop = CenterCrop()
                val roundedWidth = dpToPxWithContext(fragment.context, 3.0f)
                glideRequest.transform(centerCrop, RoundedCorners(roundedWidth))
                glideRequest.into(holder.getImageView(R.id.ig))

                // The position is captured at bind time. notifyDataSetChanged after a removal
                // rebinds every row, which refreshes these captured positions.
                holder.itemView.setOnClickListener { view ->
                    playFile(mediaFile, position, view)
                }

                val closeView = holder.getView<View>(R.id.pd)
                // The playing row gets no visible remove button, so the item being played cannot
                // be removed from this list.
                if (isCurrentlyPlaying) {
                    closeView.hide()
                } else {
                    closeView.show()
                }
                closeView.setOnClickListener { onRemoveClick(position, currentMedia) }
            }
        }

        /**
         * Removes the item at the bound position, rebinds all rows and updates the count. It then
         * searches the queue for the playing media and moves the queue index to its new slot; for
         * example, removing position 2 while index 4 plays finds that item at 3. A result of -1
         * leaves the index untouched, and an emptied queue closes the sheet.
         */
        private fun onRemoveClick(position: Int, currentMedia: MediaItem?) {
            QueueManager.activeQueue?.removeAt(position)
            notifyDataSetChanged()
            updateCount()
            if (currentMedia != null) {
                val foundIndex = QueueManager.activeQueue?.findIndex(currentMedia)
                if (foundIndex != null && foundIndex != -1) {
                    QueueManager.activeQueue?.index = foundIndex
                }
            }
            if (QueueManager.activeQueue?.size == 0) {
                dismissSheet()
            }
        }

        private fun playFile(mediaFile: MediaItem, position: Int, view: View) {
            fragment.playMedia(mediaFile, position)
            dismissSheet()
        }

        override fun getItemCount(): Int {
            return if (queueType == 2) QueueManager.webQueue.size else QueueManager.iptvQueue.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
            val itemView: View = LayoutInflater.from(parent.context).inflate(
                R.layout.eg, parent, false
            )
            return CommonHolder(itemView)
        }
    }

    companion object {
        /**
         * Sets the queue type after construction, which works because the adapter reads queueType
         * lazily.
         */
        fun create(type: Int, fragment: AVControlFragment): MediaQueueUI {
            val mediaQueueUI = MediaQueueUI(fragment)
            mediaQueueUI.queueType = type
            return mediaQueueUI
        }
    }
}
