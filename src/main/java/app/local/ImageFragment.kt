/*
 * Shows image media items in a three-column vertical grid with spacing decorations. submitItems
 * replaces the adapter's items on the main thread and redraws every cell. onViewCreated sets the
 * footer visibility from the show_holder argument, the background, the activity's selected
 * navigation item, the options menu and the title. onConnected lets the adapter retry the item it
 * still has pending.
 */
package app.local

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.dpToPxWithContext
import app.util.AnalyticsKt.logPageView
import casttotv.casttochromecast.tvcast.R
import com.design.supercast.BaseFragment
import com.design.supercast.MainActivity
import com.design.supercast.media.MediaItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ImageFragment : MediaListFragment(), MediaListView {
    companion object {
        val pageName = "image"
    }

    /**
     * A single adapter is created with the fragment and returned by createAdapter, so submitItems
     * and onConnected reach the grid that is on screen.
     */
    private val adapter = ImageListAdapter(this)

    @SuppressLint("NotifyDataSetChanged")
    override fun submitItems(items: List<MediaItem>) {
        // Posting to Dispatchers.Main lets submitItems be called from any thread; the whole grid
        // is redrawn because setItems replaces every item.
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
        logPageView("ImagePage")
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

        (activity as? MainActivity)?.setSelectedItem(R.id.`is`)

        (activity as? MainActivity)?.setBackgroundTransparent(false)

        // This replaces the white ColorDrawable set a few lines above, so the view ends up dark
        // gray.
        view.setBackgroundColor(Color.DKGRAY)

        // Enables the onPrepareOptionsMenu callback, which hides R.id.ui.
        setHasOptionsMenu(true)
        setTitleRes(R.string.du)
    }

    override fun createAdapter(): RecyclerView.Adapter<CommonHolder> = adapter

    override fun getTitle(): String {
        return getString(R.string.gl)
    }


    override fun getItemDecoration():  RecyclerView.ItemDecoration {
        // The same spacing value fills the first four decoration arguments, and half of it goes to
        // the fifth; for example, 6 gives 6, 6, 6, 6 and 3.
        val spacingPx = dpToPxWithContext(context, 2f)
        return GridSpacingDecoration(spacingPx, spacingPx, spacingPx, spacingPx, spacingPx / 2)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // Three columns, vertical scrolling, not reversed: items fill each row left to right,
        // three per row, before moving to the next row.
        return GridLayoutManager(
            context,
            3,
            GridLayoutManager.VERTICAL,
            false
        )
    }

    override fun onConnected() {
        // Once a device connects, the adapter casts the item it still has pending.
        adapter.retryPendingConnect()
    }
}
