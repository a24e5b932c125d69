/*
 * Video list page that shows media items through a VideoListAdapter and can play them on a
 * connected device. submitItems replaces the adapter's files on the main thread. onViewCreated
 * shows or hides the footer from the "show_holder" argument and updates the hosting MainActivity.
 * onConnected lets the adapter play the item it held back.
 */
package app.local

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.LogKt.logDebug
import app.util.AnalyticsKt.logPageView
import casttotv.casttochromecast.tvcast.R
import com.design.supercast.BaseFragment
import com.design.supercast.MainActivity
import com.design.supercast.media.MediaItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoFragment : MediaListFragment(), MediaListView {

    override fun getHostFragment(): BaseFragment = this
    /**
     * The one instance returned by createAdapter and also used by submitItems and onConnected, so
     * the data goes to the adapter the list actually shows.
     */
    private val adapter = VideoListAdapter(this)
    override fun createAdapter(): RecyclerView.Adapter<CommonHolder> {
        return adapter
    }

    override fun getTitle(): String = getString(R.string.gp)

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    /**
     * Once a device connects, the adapter plays the item it held back.
     */
    override fun onConnected() {
        adapter.retryPendingPlay()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Hidden here before the superclass runs, the reverse of the order in FolderListFragment.
        menu.findItem(R.id.ui).isVisible = false
        super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        logPageView("VideoPage")
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null when there are no arguments, and Bundle.getBoolean gives false for a missing key,
        // so only an explicit true shows the footer.
        val type = arguments?.getBoolean("show_holder")
        if (type == true) {
            footerView?.visibility = View.VISIBLE
        } else {
            footerView?.visibility = View.GONE
        }
        view.background = ColorDrawable(Color.WHITE)
        logDebug("this_ref", "start: $this")
        (activity as? MainActivity)?.setSelectedItem(R.id.ub)
        (activity as? MainActivity)?.setBackgroundTransparent(false)
        setTitleRes(R.string.iw)
        setHasOptionsMenu(true)
    }

    companion object
    @SuppressLint("NotifyDataSetChanged")
    override fun submitItems(data: List<MediaItem>) {
        logDebug("this_ref", "refresh: $this")
        // Posted to Main because the adapter must be changed on the UI thread; unlike the folder
        // list, no conversion step is needed first.
        CoroutineScope(Dispatchers.Main).launch {
            adapter.setFiles(data)
            adapter.notifyDataSetChanged()
        }
    }
}
