/*
 * Shows either the browsing history or the bookmark list on one screen, chosen by the integer
 * "type" extra, where 1 means history and 0 bookmarks. onCreate reads every entry from the
 * matching store on an IO coroutine, then hands the list to the inner adapter on the main thread.
 * The adapter binds rows, opens an entry in BrowserActivity and offers a per-row popup to bookmark
 * or delete. Each change to the adapter's list ends in updateEmptyState, which toggles the empty
 * view and re-evaluates the clear-all menu item. Without a purchase, history rows from index 2 are
 * dimmed and lead to VipActivity, and bookmarking stops once five bookmarks exist.
 */
package com.design.supercast

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing.PurchaseStoreKt.hasAnyPurchase
import app.local.CommonHolder
import app.tv.ToolbarActivity
import app.tv.WebItem
import app.util.AppInfo
import app.util.getFaviconUrl
import app.util.hide
import app.util.show
import app.util.AnalyticsKt.logPageView
import app.util.ToastKt.showToast
import casttotv.casttochromecast.tvcast.R
import com.bumptech.glide.Glide
import com.design.supercast.WebItemStore.BookmarkStore
import com.design.supercast.WebItemStore.HistoryStore
import com.design.supercast.web.BrowserActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HistoryAndBookmarkActivity : ToolbarActivity() {

    /**
     * Read from the "type" extra in onCreate; it decides which store is loaded, cleared and
     * deleted from, and whether the purchase limits and the popup's bookmark action apply.
     */
    private var pageType = 0

    // Purchase state when the page was created
    private var isVip = false
        /**
         * Lazy, so findViewById runs on first use from updateEmptyState rather than while the
         * activity is being constructed.
         */
        private val emptyView: View? by lazy {
            findViewById(R.id.gx)
        }

    companion object {

        @JvmField
        val launcher = Launcher()
    }

    class Launcher {

        /**
         * The type goes into the "type" extra that onCreate reads; for example, start(1, context)
         * opens the history page.
         */
        fun start(type: Int, context: Context) {
            AppInfo.startIntent(
                context,
                Intent(context, HistoryAndBookmarkActivity::class.java)
                    .putExtra("type", type)
            )
        }
    }

    private val adapter = ItemAdapter(this)

    override fun getLayoutId() = R.layout.a3

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Snapshot of the purchase state, which onResume compares against so that a purchase made
        // while this page was in the background triggers a rebind.
        isVip = hasAnyPurchase()
        findViewById<RecyclerView>(R.id.pb)
            ?.let {
                it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                it.adapter = adapter
            }

        pageType = intent.getIntExtra("type", 0)

        if (pageType == 1) {
            setTitle(R.string.dr)

            // The store is read off the main thread, and the result is posted back with a Main
            // launch because the adapter and views may only be touched on the UI thread.
            CoroutineScope(Dispatchers.IO).launch {
                val data = HistoryStore().getAll()
                launch(Dispatchers.Main) {
                    adapter.items = data as ArrayList<WebItem>?
                    adapter.notifyDataSetChanged()

                    updateEmptyState()
                }
            }
        } else {
            setTitle(R.string.ap)

            CoroutineScope(Dispatchers.IO).launch {
                val data = BookmarkStore().getAll()
                launch(Dispatchers.Main) {
                    adapter.items = data as ArrayList<WebItem>?
                    adapter.notifyDataSetChanged()

                    updateEmptyState()
                }
            }
        }
    }

    inner class ItemAdapter(private val activity: HistoryAndBookmarkActivity) :
        RecyclerView.Adapter<CommonHolder>() {

        /**
         * Null until the load finishes, so getItemCount reports 0 until then; delete and clear-all
         * change this list in place.
         */
        var items: ArrayList<WebItem>? = null

            override fun onBindViewHolder(holder: CommonHolder, position: Int) {
                val item = items?.get(position) ?: return

                holder.getTextView(R.id.tb).text = item.title
                holder.getTextView(R.id.u4).text = item.url
                Glide.with(activity)
                    .load(getFaviconUrl(item.url))
                    .into(holder.getImageView(R.id.ig))
                // Listeners are set again on every bind because holders are recycled, so each one
                // captures the row currently shown.
                holder.getImageView(R.id.l3).setOnClickListener {
                    showItemMenu(it, item)
                }
                holder.itemView.setOnClickListener {
                    openItem(item,position)
                }
                // hasAnyPurchase is checked on each bind rather than isVip, so a rebind after
                // buying removes the dimming. Unpaid history with 4 rows: positions 0 and 1 stay
                // at full alpha, and 2 and 3 are drawn at 0.5.
                if (!hasAnyPurchase() && activity.pageType == 1 && position >= 2) {
                    holder.itemView.alpha = 0.5f
                } else {
                    holder.itemView.alpha = 1f
                }
            }

        /**
         * position is the value captured when the row was bound.
         */
        private fun openItem(item: WebItem, position: Int) {
            // Without a purchase only the first two history entries can be opened
            if (!hasAnyPurchase() && activity.pageType == 1) {
                if (position >= 2) {
                    VipActivity.launch(activity)
                    return
                }
            }
            // open
            activity.startActivity(
                Intent(activity, BrowserActivity::class.java)
                    .putExtra("url", item.url)
            )
            // Finishing means that leaving the browser does not come back to this list.
            activity.finish()
        }

        override fun getItemCount(): Int {
            return items?.size ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.af, parent, false)
            return CommonHolder(view)
        }

        private fun showItemMenu(view: View, data: WebItem) {
            val popupMenu = PopupMenu(activity, view)
            popupMenu.menuInflater.inflate(R.menu.c, popupMenu.menu)
            // The bookmark action is hidden on the bookmark page, so it appears only for history
            // rows.
            if (activity.pageType == 0) {
                popupMenu.menu.findItem(R.id.bh).isVisible = false
            }
            popupMenu.setOnMenuItemClickListener {
                if (it.itemId == R.id.bh) {
                    // Add item to bookmarks
                    if (!hasAnyPurchase()) {
                        val bookmarks = BookmarkStore().getAll()
                        // With 5 bookmarks saved, an unpaid user gets a toast and nothing is
                        // saved; returning true still marks the click as handled.
                        if (bookmarks != null && bookmarks.size >= 5) {
                            showToast(activity, activity.getString(R.string.ao))
                            return@setOnMenuItemClickListener true
                        }
                    }

                    BookmarkStore().saveItem(data)
                    showToast(activity, activity.getString(R.string.an))

                } else if (it.itemId == R.id.fw) {
                    // Delete item
                    if (activity.pageType == 0) {
                        BookmarkStore().deleteById(data.id)
                    } else {
                        HistoryStore().deleteById(data.id)
                    }
                    // The index is taken before removal because afterwards the item is no longer
                    // in the list to be found.
                    val index = items?.indexOf(data)
                    items?.remove(data)
                    if (index != null) {
                        notifyItemRemoved(index)
                    }

                    updateEmptyState()
                }
                true
            }
            popupMenu.show()
        }
    }

    private fun updateEmptyState() {
        if (!adapter.items.isNullOrEmpty()) {
            emptyView?.hide()
        } else {
            emptyView?.show()
        }
        // invalidateOptionsMenu makes the system call onPrepareOptionsMenu again, so the clear-all
        // item follows the list's emptiness.
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.d, menu)
        return super.onCreateOptionsMenu(menu)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.fx) {
            // The message and the table that gets cleared both depend on pageType, and nothing is
            // removed unless the positive button is pressed.
            AlertDialog.Builder(this)
                .setMessage(if (pageType == 0) R.string.d4 else R.string.d5)
                .setPositiveButton(R.string.d3) { _, _ ->
                    if (pageType == 0) BookmarkStore().clearTable() else HistoryStore().clearTable()
                    adapter.items?.clear()
                    adapter.notifyDataSetChanged()

                    updateEmptyState()
                }.setNegativeButton(R.string.at, null).show()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.findItem(R.id.fx)?.let {
            // Clear-all is shown only while the list has entries; it stays hidden before the load
            // finishes because items is still null.
            it.isVisible = !adapter.items.isNullOrEmpty()
        }
        return super.onPrepareOptionsMenu(menu)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()
        logPageView(if (pageType == 0) "BookmarkPage" else "HistoryPage")

        // A change in purchase state since onCreate triggers a rebind, which reapplies the alpha
        // rule in onBindViewHolder.
        if (isVip != hasAnyPurchase())
            adapter.notifyDataSetChanged()
    }
}
