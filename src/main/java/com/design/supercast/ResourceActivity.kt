/*
 * Lists media found while browsing and casts the item the user taps. The list starts from
 * BrowserActivity.getMediaList and grows from MediaEvent posts on the event bus, skipping any URL
 * already listed. A tap applies the route checkbox setting to the item's proxy info. It then
 * either casts at once or, with no connected device, stores the item in pendingMedia and opens the
 * device picker, and a later connected ConnectionEvent casts it. Casting clears the queues, starts
 * ServerService, shows a loading dialog, reports the result as a ConnectResultEvent and opens
 * MediaControlActivity on success.
 */
package com.design.supercast

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.PopupMenu
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.devicelist.DeviceListDialogFragment
import event.ConnectResultEvent
import event.ConnectionEvent
import event.MediaEvent
import app.local.CommonHolder
import app.loader.MediaModel
import app.player.Callback
import app.player.ControllerHost
import app.player.ControllerPresenter
import app.playback.PlayerData
import app.tv.LoadingDialog
import app.tv.QueueManager
import app.tv.ToolbarActivity
import app.util.getHost
import app.util.openWithChooser
import app.util.RouteSettings
import app.util.dpToPxWithContext
import app.util.hide
import app.util.LogKt.logDebug
import app.util.AnalyticsKt.logEvent
import app.util.AnalyticsKt.logPageView
import app.util.EventBusHelper.postEvent
import app.util.show
import app.util.ToastKt.showToast
import casttotv.casttochromecast.tvcast.R
import cast.control.CastManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.design.supercast.core.MediaControlActivity
import com.design.supercast.core.player.MediaPlayerActivity
import com.design.supercast.media.MediaItem
import com.design.supercast.media.ServerService
import com.design.supercast.web.BrowserActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ResourceActivity : ToolbarActivity(), ControllerHost {
    private var recyclerView: RecyclerView? = null
    private var adapter: ResourceAdapter? = null
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private val eventHelper = ControllerPresenter(this)
    /**
     * Holds at most one item waiting for a device connection. A newer tap overwrites it, and it is
     * cleared once played.
     */
    private var pendingMedia: MediaItem? = null
    override fun getLayoutId(): Int = R.layout.a8

    override fun usesEventBus(): Boolean = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectionEvent(connectionBus: ConnectionEvent) {
        // Only a connected event plays the pending item; a disconnect leaves it waiting.
        if (connectionBus.isConnected) {
            pendingMedia?.let {
                playMedia(it)
                pendingMedia = null
            }
        }
    }

    @SuppressLint("WrongViewCast")
    override fun getView(): View = findViewById(R.id.fc)

    override fun getHostFragmentManager(): FragmentManager = supportFragmentManager

    override fun getContainerId(): Int = R.id.fb

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recyclerView = findViewById(R.id.pb)
        recyclerView?.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        }
        adapter = ResourceAdapter(this)
        adapter?.items?.addAll(BrowserActivity.getMediaList())
        recyclerView?.adapter = adapter

        val checkBox = findViewById<CheckBox>(R.id.u9)
        checkBox.isChecked = RouteSettings.isRouteEnabled()
        checkBox.setOnCheckedChangeListener { checkBox, isChecked ->
            onUseRouteChanged(checkBox, isChecked)
        }
        eventHelper.register()
    }

    override fun onDestroy() {
        super.onDestroy()
        eventHelper.unregister()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveFile(mediaEvent: MediaEvent) {
        // Merges the event's single item and its list into one list; either of them may be null.
        val found = listOfNotNull(mediaEvent.getItem()) + (mediaEvent.getItems() ?: emptyList())
        for (mediaFile in found) {
            // Skips items whose URL is already listed. When the adapter is null the check yields
            // null, which is not false, so every item is skipped.
            if (adapter?.items?.any { it.getUrl() == mediaFile.getUrl() } != false) continue
            logDebug(javaClass.name, mediaFile.getUrl())
            adapter?.items?.add(mediaFile)
            adapter?.let {
                // indexOf finds the item just appended in the last slot, so a single insertion can
                // be notified.
                val index = it.items.indexOf(mediaFile)
                it.notifyItemInserted(index)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        logPageView("ResourcePage")
    }

    /**
     * Logs the host of the item's page URL, clears every queue and starts ServerService before
     * handing the item to CastManager. The loading dialog is dismissed on both success and
     * failure. Each outcome is posted as a ConnectResultEvent, with the error code and message
     * included on failure.
     */
    fun playMedia(mediaFile: MediaItem) {
        logEvent("Resource_Web", getHost(mediaFile.getPageUrl()))
        QueueManager.clearAll()
        ServerService.start(this)
        val dialog = LoadingDialog(this)
        dialog.show()
        CastManager.INSTANCE.playMedia(mediaFile, object : Callback {
            override fun onSuccess(t: Any?) {
                dialog.dismiss()
                val connectResultEvent = ConnectResultEvent()
                connectResultEvent.isSuccess = true
                postEvent(connectResultEvent)
                // Only a successful cast opens the control screen, passing 1.
                MediaControlActivity.launcher.launch(this@ResourceActivity, 1)
            }

            override fun onFail(i: Int, message: String?) {
                dialog.dismiss()
                val resultEvent = ConnectResultEvent()
                resultEvent.isSuccess = false
                resultEvent.code = i
                resultEvent.setMessage(message)
                postEvent(resultEvent)
            }
        })
    }

    inner class ResourceAdapter(private val activity: ResourceActivity) :
        RecyclerView.Adapter<CommonHolder>() {

        val items = ArrayList<MediaItem>()

        override fun onBindViewHolder(holder: CommonHolder, position: Int) {
            val activity = this@ResourceActivity
            val mediaFile = items[position]
            holder.getTextView(R.id.tb).text = mediaFile.getTitle()
            holder.getTextView(R.id.kr).text = mediaFile.getFileExtension()
            val heightView = holder.getTextView(R.id.pf)
            // A zero height hides the resolution label; the label text is set either way.
            if (mediaFile.getHeight() == 0) {
                heightView.hide()
            } else {
                heightView.show()
            }
            heightView.text = mediaFile.getResolutionLabel()

            // A non-empty referrer string is loaded as the thumbnail source. Otherwise Glide gets
            // a MediaModel built from the URL, false and the item's headers.
            val model =
                if (!TextUtils.isEmpty(mediaFile.getReferrer())) mediaFile.getReferrer() else MediaModel(
                    mediaFile.getUrl(),
                    false,
                    mediaFile.getHeaders()
                )
            Glide.with(this.activity)
                .load(model)
                .transform(CenterCrop(), RoundedCorners(dpToPxWithContext(this.activity, 4.0f)))
                .into(holder.getImageView(R.id.fk))

            val moreButton = holder.getView<View>(R.id.l3)
            moreButton.setOnClickListener { view -> onMoreClick(mediaFile, view) }
            // Passes the outer activity captured in the local val, while the Glide call above uses
            // the constructor's activity property.
            holder.itemView.setOnClickListener { view ->
                onItemClick(
                    mediaFile,
                    activity,
                    view
                )
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.ej, parent, false
            )
            return CommonHolder(itemView)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * The proxy choice is read from RouteSettings at tap time, so toggling the checkbox
         * affects only later taps. When enabled, the item gets a fresh ProxyInfo with isEnabled
         * true; when disabled, its proxy info is cleared.
         */
        private fun onItemClick(item: MediaItem, activity: ResourceActivity, view: View) {
            logDebug("current_media", item.getUrl())
            if (RouteSettings.isRouteEnabled()) {
                item.setProxyInfo(MediaItem.ProxyInfo().apply { isEnabled = true })
            } else {
                item.setProxyInfo(null)
            }
            // Without a connected device the item waits in pendingMedia until onConnectionEvent
            // sees a connection.
            if (!CastManager.INSTANCE.isConnected) {
                activity.pendingMedia = item
                DeviceListDialogFragment.companion.showFragment(activity.supportFragmentManager)
            } else {
                activity.playMedia(item)
            }
        }

        private fun onMoreClick(item: MediaItem, view: View) {
            showPopupMenu(item, view)
        }

        /**
         * Always returns true, so the menu click counts as handled even for ids it ignores.
         */
        private fun onMenuItemClick(
            item: MediaItem,
            view: View,
            menuItem: MenuItem
        ): Boolean {
            when (menuItem.itemId) {
                // og plays the item in the local MediaPlayerActivity, passing PlayerData with the
                // URL and title, and type 1.
                R.id.og -> {
                    val intent = Intent(
                        activity, MediaPlayerActivity::class.java
                    )
                    intent.putExtra("data", PlayerData(
                        item.getUrl(), item.getTitle()
                    ))
                    intent.putExtra("type", 1)
                    MediaPlayerActivity.start(activity, intent)
                }

                R.id.qn -> {
                    // Items with isEnabled set are refused with a toast instead of being shared.
                    // Other items open a chooser with their URL and MIME type.
                    if (item.isEnabled) {
                        showToast(
                            view.context,
                            "Google video is not allowed to share"
                        )
                        return true
                    }
                    openWithChooser(
                        item.getUrl(),
                        view.context,
                        item.getMimeType()
                    )
                }
            }
            return true
        }

        private fun showPopupMenu(item: MediaItem, view: View) {
            val popupMenu = PopupMenu(activity, view)
            popupMenu.menuInflater.inflate(R.menu.j, popupMenu.menu)
            popupMenu.setOnMenuItemClickListener { menuItem ->
                onMenuItemClick(
                    item,
                    view,
                    menuItem
                )
            }
            popupMenu.show()
        }

    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ResourceActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Saves the choice and logs it as UseRoute_true or UseRoute_false. Items already tapped keep
     * their proxy info until they are tapped again.
     */
    private fun onUseRouteChanged(button: CompoundButton, isChecked: Boolean) {
        RouteSettings.setRouteEnabled(isChecked)
        logEvent("ResourceClick", "UseRoute_$isChecked")
    }
}
