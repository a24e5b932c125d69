/*
 * Shows audio media items in a vertical list, supplying its own adapter and layout manager to the
 * MediaListFragment base through createAdapter and createLayoutManager. New items arrive through
 * submitItems, which replaces the adapter's contents on the main thread. onViewCreated sets up the
 * footer, background, navigation selection, title and options menu, and onConnected lets the
 * adapter retry the item it still has pending.
 */
package app.local

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import casttotv.casttochromecast.tvcast.R
import com.design.supercast.BaseFragment
import com.design.supercast.MainActivity
import com.design.supercast.media.MediaItem
import app.util.AnalyticsKt.logPageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AudioFragment : MediaListFragment(), MediaListView {
    companion object {
        val pageName = "audio"
    }

    /**
     * One adapter instance lives as long as the fragment, and createAdapter returns this same
     * object, so submitItems and onConnected act on the list the RecyclerView actually shows.
     */
    private val adapter = AudioListAdapter(this)

    @SuppressLint("NotifyDataSetChanged")
    override fun submitItems(items: List<MediaItem>) {
        // Runs on Dispatchers.Main so callers may call submitItems from any thread;
        // notifyDataSetChanged redraws every row because setItems swaps in the whole list.
        CoroutineScope(Dispatchers.Main).launch {
            adapter.setItems(items)
            adapter.notifyDataSetChanged()
        }
    }

    override fun getHostFragment(): BaseFragment {
        return this
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // ẩn menu "ui"
        menu.findItem(R.id.ui).isVisible = false

        super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        logPageView("AudioPage")
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getFooterView()?.let {
            it.visibility =
                if (arguments?.getBoolean("show_holder") == true)
                    android.view.View.VISIBLE
                else
                    android.view.View.GONE
        }


        view.background = android.graphics.drawable.ColorDrawable(Color.WHITE)

        (activity as? MainActivity)?.setSelectedItem(R.id.c1)

        (activity as? MainActivity)?.setBackgroundTransparent(false)

        setTitleRes(R.string.ad)
        // Without this, onPrepareOptionsMenu would not be called, and the R.id.ui item would stay
        // visible.
        setHasOptionsMenu(true)
    }

    override fun createAdapter(): RecyclerView.Adapter<CommonHolder> = adapter

    override fun getTitle(): String {
        return getString(R.string.gi)
    }


    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    override fun onConnected() {
        // Once a device connects, the adapter casts the item it still has pending.
        adapter.retryPendingConnect()
    }
}
