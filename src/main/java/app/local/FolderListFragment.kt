/*
 * Shows a vertical list of folder entries, each row showing a title and a count in parentheses,
 * and passes a tapped entry to the subclass through onItemSelected. submitItems converts the
 * incoming media list with FolderItem.fromMediaItems on a background thread, then swaps the
 * adapter's list and redraws it on the main thread. The adapter lives as long as the fragment and
 * is attached to the RecyclerView in onViewCreated, so a list submitted before the view exists is
 * still shown.
 */
package app.local

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.FolderItem
import casttotv.casttochromecast.tvcast.R
import com.design.supercast.BaseFragment
import com.design.supercast.media.MediaItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class FolderListFragment : BaseFragment(), MediaListView {
    /**
     * Created with the fragment rather than with its view, so items set before onViewCreated are
     * kept until the RecyclerView gets this adapter.
     */
    private val adapter = MediaAdapter()

    override fun getHostFragment(): BaseFragment = this

    override fun getLayoutId(): Int = R.layout.ca

    @SuppressLint("NotifyDataSetChanged")
    override fun submitItems(data: List<MediaItem>) {
        // The conversion runs on the IO dispatcher, and the adapter change is posted to Main
        // because RecyclerView adapters must be changed on the UI thread.
        CoroutineScope(Dispatchers.IO).launch {
            val items = FolderItem.fromMediaItems(data)
            launch(Dispatchers.Main) {
                adapter.setItems(items)
                // The new list replaces the old one with no diffing, so every row is redrawn.
                adapter.notifyDataSetChanged()
            }

        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.ui).isVisible = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needed so the menu callbacks, including onPrepareOptionsMenu above, are called for this
        // fragment.
        setHasOptionsMenu(true)
        view.background = ColorDrawable(Color.WHITE)
        val list: RecyclerView = view.findViewById(R.id.pb)
        list.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        list.adapter = adapter
    }

    inner class MediaAdapter : RecyclerView.Adapter<CommonHolder>() {
        /**
         * Null until the first setItems call, and getItemCount reports 0 then, so rows are only
         * bound once a list has been set.
         */
        private var items: List<FolderItem>? = null

        override fun onBindViewHolder(holder: CommonHolder, position: Int) {
            holder.getTextView(R.id.tb).text = items?.get(position)?.title
            // For a count of 12 the row reads "(12)".
            holder.getTextView(R.id.hf).text = "(${items?.get(position)?.count})"
            holder.itemView.setOnClickListener { onItemSelected(items?.get(position)!!) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
            val inflater = LayoutInflater.from(parent.context)
            val itemView = inflater.inflate(R.layout.cb, parent, false)
            return CommonHolder(itemView)
        }

        fun setItems(items: List<FolderItem>) {
            this.items = items
        }

        override fun getItemCount(): Int {
            return items?.size ?: 0
        }

    }

    /**
     * Subclasses decide what tapping a folder does.
     */
    abstract fun onItemSelected(item: FolderItem)
}
