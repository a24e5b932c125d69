/*
 * Binds each saved source's title and url to a row. A tap on the row passes the url to the
 * fragment. The row's menu button opens a popup whose edit and delete choices go back to the
 * fragment with that item.
 */
package app.web

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import app.local.CommonHolder
import app.tv.IptvItem
import casttotv.casttochromecast.tvcast.R

/**
 * The saved IPTV sources: a row opens its channels, its menu edits or deletes it.
 */
class IptvAdapter(private val fragment: IptvFragment) : RecyclerView.Adapter<CommonHolder>() {
    private var items: List<IptvItem> = emptyList()

    /**
     * Null becomes an empty list. This only swaps the list, and the rows change once the adapter
     * is notified.
     */
    fun setItems(list: List<IptvItem>?) {
        items = list ?: emptyList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder =
        CommonHolder(LayoutInflater.from(parent.context).inflate(R.layout.iptv_item, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        // The listeners below capture this item, so a click acts on the item bound at that time.
        val item = items[position]
        holder.getTextView(R.id.tb).text = item.title
        holder.getTextView(R.id.u4).text = item.url
        holder.itemView.setOnClickListener { fragment.openUrl(item.url) }
        // Listeners are set on every bind, which replaces those of a recycled holder's previous
        // item.
        holder.getView<View>(R.id.l3).setOnClickListener { anchor ->
            PopupMenu(anchor.context, anchor).apply {
                inflate(R.menu.iptv_item)
                setOnMenuItemClickListener { menuItem ->
                    when (menuItem.itemId) {
                        R.id.iptv_edit -> fragment.editItem(item)
                        R.id.iptv_delete -> fragment.deleteItem(item)
                    }
                    // Every menu click counts as handled, even for an id that matches neither
                    // case.
                    true
                }
                show()
            }
        }
    }
}
