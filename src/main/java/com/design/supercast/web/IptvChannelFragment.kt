/*
 * Downloads an M3U playlist from the "url" argument on an IO coroutine, parses each #EXTINF entry
 * into a ChannelItem and shows the channels in a RecyclerView, replacing the progress view with
 * the list or the empty view on the main thread. Tapping a row builds a MediaItem and casts it
 * through CastManager. If no device is connected, the item is kept in pendingPlayback and the
 * device list dialog opens, and the next connected ConnectionEvent starts it. Starting playback
 * stops ServerService, clears the browser media list and the queue, and shows a loading dialog
 * until the cast callback answers; on success it opens MediaControlActivity.
 */
package com.design.supercast.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.devicelist.DeviceListDialogFragment
import app.local.CommonHolder
import app.player.Callback
import app.tv.LoadingDialog
import app.tv.QueueManager
import app.util.EventBusHelper
import app.util.openWithChooser
import app.util.hide
import app.util.show
import cast.control.CastManager
import casttotv.casttochromecast.tvcast.R
import com.bumptech.glide.Glide
import com.design.supercast.BaseFragment
import com.design.supercast.core.MediaControlActivity
import com.design.supercast.media.MediaItem
import com.design.supercast.media.ServerService
import event.ConnectResultEvent
import event.ConnectionEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import imaging.LogoOptions
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URL
import java.util.regex.Pattern

class IptvChannelFragment : BaseFragment() {
    /**
     * Looked up on every access, in the view the fragment has then, so a view created again is
     * found.
     */
    private val progressView get() = view?.findViewById<View>(R.id.jv)
    private val channelList get() = view?.findViewById<RecyclerView>(R.id.jp)
    private val emptyView get() = view?.findViewById<View>(R.id.gx)
    private val adapter = ChannelAdapter()
    /**
     * Set only when a channel is tapped while disconnected, so only the latest such tap is kept.
     */
    private var pendingPlayback: PendingPlayback? = null

    companion object {}

    override fun getLayoutId(): Int = R.layout.br

    override fun usesEventBus() = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectionEvent(connectionBus: ConnectionEvent) {
        // Disconnect events leave the pending item in place for a later connection.
        if (!connectionBus.isConnected()) return
        resumePendingPlayback()
    }

    fun resumePendingPlayback() {
        val pending = pendingPlayback ?: return
        startPlayback(pending.pendingFile)
        // Cleared after starting, so a second connect event does not play the same item again.
        pendingPlayback = null
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.bg).isVisible = false
        menu.findItem(R.id.ui).isVisible = false
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        progressView?.visibility = View.VISIBLE
        channelList?.layoutManager = LinearLayoutManager(view.context,
                LinearLayoutManager.VERTICAL, false)
        channelList?.adapter = adapter
        // This scope is not tied to the fragment's lifecycle, but every view lookup goes through
        // the null-safe getters, so UI updates after the view is gone do nothing.
        CoroutineScope(Dispatchers.IO).launch {
            val url = arguments?.getString("url")
            // Without a "url" argument nothing loads and the progress view stays visible.
            if (url != null) {
                var reader: BufferedReader? = null
                try {
                    val inputStream = URL(url).openConnection().getInputStream()
                    reader = BufferedReader(InputStreamReader(inputStream))

                    var id: String?
                    var title: String?
                    var logo: String?
                    var group: String?
                    var urlChannel: String

                    val channels = ArrayList<ChannelItem>()

                    // Each #EXTINF line describes a channel; its stream URL follows on the next line
                    while (true) {
                        val line = reader.readLine() ?: break
                        if (line.startsWith("#EXTINF")) {
                            // The lazy capture needs whitespace after the closing quote: in
                            // tvg-id="abc" tvg-name="x" the id is "abc", while an attribute
                            // followed straight by the comma gives null.
                            val mId = Pattern.compile("tvg-id=\"(.*?)\"\\s").matcher(line)
                            id = if (mId.find()) mId.group(1) else null

                            val mLogo = Pattern.compile("tvg-logo=\"(.*?)\"\\s").matcher(line)
                            logo = if (mLogo.find()) mLogo.group(1) else null

                            // Greedy, so the group runs to the last quote on the line; with
                            // group-title="News",CNN it is "News", but a quote in the title would
                            // stretch it.
                            val mGroup = Pattern.compile("group-title=\"(.*)\"").matcher(line)
                            group = if (mGroup.find()) mGroup.group(1) else null

                            // The title is everything after the first comma, e.g. "BBC One" from
                            // #EXTINF:-1 tvg-id="a",BBC One; a comma inside an attribute value
                            // would move this split.
                            val mTitle = line.indexOf(",")
                            title = if (mTitle >= 0) line.substring(mTitle + 1) else null

                            // The line after #EXTINF is taken as the stream URL; if the playlist
                            // ends here, parsing stops and the channels found so far are kept.
                            urlChannel = reader.readLine() ?: break

                            when {
                                // This entry is skipped; its real URL line is then read by the
                                // loop as an ordinary line and dropped, so channels with
                                // #EXTVLCOPT options never appear. Lines not starting with http
                                // are dropped too.
                                urlChannel.startsWith("#EXTVLCOPT") -> continue
                                urlChannel.startsWith("http") -> {
                                    channels.add(ChannelItem(urlChannel,
                                            title,
                                            logo,
                                            group,
                                            id))
                                }
                            }
                        }
                    }

                    // Started as a child of the IO coroutine so the views are touched only on the
                    // main thread.
                    launch(Dispatchers.Main) {
                        progressView?.hide()
                        if (channels.isEmpty()) {
                            emptyView?.show()
                        } else {
                            emptyView?.hide()
                            adapter.setChannels(channels)
                            adapter.notifyDataSetChanged()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    launch(Dispatchers.Main) {
                        progressView?.hide()
                        emptyView?.show()
                    }
                } finally {
                    // Runs on success and on failure, and closing the reader also closes the
                    // connection's input stream.
                    reader?.close()
                }
            }
        }
    }

    class PendingPlayback(val pendingFile: MediaItem)

    data class ChannelItem(val url: String,
                           val title: String?,
                           val logo: String?,
                           val group: String?,
                           val id: String?)

    inner class ChannelAdapter : RecyclerView.Adapter<CommonHolder>() {

        /**
         * Stays null until setChannels is called; getItemCount then reports 0, so nothing is
         * bound.
         */
        private var channels: List<ChannelItem>? = null

        override fun onBindViewHolder(holder: CommonHolder, position: Int) {
            channels?.let {
                val item = it[position]
                Glide.with(this@IptvChannelFragment)
                        .load(item.logo)
                        .apply(LogoOptions())
                        .into(holder.getImageView(R.id.im))
                holder.getTextView(R.id.tb).text = item.title
                holder.getTextView(R.id.u4).text = item.url
                val media = holder.getView<View>(R.id.l3)
                // The l3 view opens the channel menu, and a tap anywhere else on the row plays the
                // channel.
                media.setOnClickListener { showChannelMenu(item, it) }
                holder.itemView.setOnClickListener {
                    playChannel(item)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
            return CommonHolder(LayoutInflater.from(parent.context).inflate(R.layout.ap,
                    parent,
                    false))
        }

        override fun getItemCount() = channels?.size ?: 0

        fun setChannels(channels: List<ChannelItem>?) {
            this.channels = channels
        }
    }

    private fun showChannelMenu(item: ChannelItem, view: View) {
        val popMenu = PopupMenu(view.context, view)
        popMenu.inflate(R.menu.b)
        popMenu.setOnMenuItemClickListener { handleChannelMenuItem(item, view, it) }
        popMenu.show()
    }

    private fun playChannel(item: ChannelItem) {
        // Falls back to a string resource when the playlist gave no title, and marks the stream
        // with the M3U playlist MIME type.
        val mediaItem = MediaItem(title = item.title ?: getString(R.string.dv),
            url = item.url,
            mimeType = "application/x-mpegurl")
        if (!CastManager.INSTANCE.isConnected()) {
            pendingPlayback = PendingPlayback(mediaItem)
            activity?.supportFragmentManager?.let { DeviceListDialogFragment.companion.showFragment(it) }
            return
        }
        startPlayback(mediaItem)
    }

    private fun startPlayback(pendingFile: MediaItem) {
        // The local ServerService, the browser media list and the queue are all cleared first, so
        // this channel replaces anything that was playing before.
        context?.let { ServerService.stop(it) }
        BrowserActivity.getMediaList().clear()
        QueueManager.clearAll()
        val dialog = LoadingDialog(requireContext())
        dialog.show()
        // The loading dialog is dismissed in both callbacks, and each callback reports its result
        // as a ConnectResultEvent on the event bus.
        CastManager.INSTANCE.playMedia(pendingFile, object : Callback {
            override fun onFail(code: Int, message: String?) {
                dialog.dismiss()
                EventBusHelper.postEvent(ConnectResultEvent().apply {
                    isSuccess = false
                    this.code = code
                    this.message = message
                })
            }

            override fun onSuccess(item: Any?) {
                dialog.dismiss()
                EventBusHelper.postEvent(ConnectResultEvent().apply { isSuccess = true })
                context?.let { MediaControlActivity.launcher.launch(it, 1) }
            }
        })
    }

    private fun handleChannelMenuItem(item: ChannelItem, view: View, menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.qn -> openWithChooser(item.url, view.context, "application/x-mpegurl")
        }
        // Returns true for every item, so clicks on ids other than qn are also marked as handled.
        return true
    }
}
