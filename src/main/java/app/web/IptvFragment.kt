/*
 * Shows the stored IPTV entries in a vertical list and lets the user add, edit, delete and open
 * them. loadData reads all items from WebItemStore.IptvStore on an IO coroutine. It then switches
 * to the main thread to toggle the empty view and hand the list to IptvAdapter. Adding and editing
 * both open IptvAddFragment, whose save callback runs loadData again, and deleteItem removes an
 * entry by id before reloading. The adapter receives this fragment, and deleteItem, editItem and
 * openUrl are its public entry points.
 */
package app.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tv.IptvItem
import app.util.hide
import app.util.show
import casttotv.casttochromecast.tvcast.R
import com.design.supercast.BaseFragment
import com.design.supercast.MainActivity
import com.design.supercast.WebItemStore
import com.design.supercast.web.IptvChannelFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class IptvFragment : BaseFragment() {
    companion object {

    }

    // Looked up on every access, so a view created again is found.
    private val recyclerView
        get() = view?.findViewById<RecyclerView>(R.id.j2)
    private val emptyView
        get() = view?.findViewById<View>(R.id.gx)

    /**
     * Created once together with the fragment, so the same adapter is attached again to each new
     * RecyclerView in onViewCreated.
     */
    private val adapter = IptvAdapter(this)

    override fun getLayoutId(): Int {
        return R.layout.bs
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // This menu item and the button wired in onViewCreated both open an empty dialog for a
            // new entry.
            R.id.bg -> {
                showEditDialog()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // On this screen one toolbar item is hidden and the add item is shown.
        menu.findItem(R.id.ui).isVisible = false
        menu.findItem(R.id.bg).isVisible = true
        super.onPrepareOptionsMenu(menu)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        setTitleRes(R.string.dv)
        (activity as? MainActivity)?.setBackgroundTransparent(false)
        recyclerView?.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        recyclerView?.adapter = adapter

        view.findViewById<View>(R.id.bi)
            .setOnClickListener {
                showEditDialog()
            }

        loadData()
    }

    fun deleteItem(item: IptvItem) {
        CoroutineScope(Dispatchers.IO).launch {
            WebItemStore.IptvStore().deleteById(item.id)
            // Calling loadData from the IO coroutine is fine, because it starts its own coroutine
            // and switches to the main thread before touching views.
            loadData()
        }
    }

    fun editItem(item: IptvItem) {
        showEditDialog(item)
    }

    fun openUrl(sourceUrl: String) {
        // Pushes the channel screen with the source URL under the key "url"; if the fragment has
        // no activity, the elvis return leaves without doing anything.
        BaseFragment.helper.addFragment(
            activity?.supportFragmentManager ?: return,
            R.id.f3,
            IptvChannelFragment().apply {
                arguments = bundleOf("url" to sourceUrl)
            },
            "home",
            true
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun loadData() {
        CoroutineScope(Dispatchers.IO).launch {
            val list = WebItemStore.IptvStore().getAll()
            launch(Dispatchers.Main) {
                // An empty result or a null one shows the empty view.
                if (!list.isNullOrEmpty()) {
                    emptyView?.hide()
                } else {
                    emptyView?.show()
                }
                adapter.setItems(list)
                // The whole list is replaced on each load, so a full refresh is signalled.
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun showEditDialog(item: IptvItem? = null) {
        // Passing null item opens the dialog in add mode and passing an entry opens it in edit
        // mode; childFragmentManager ties the dialog to this fragment.
        IptvAddFragment()
            .also {
                it.editItem = item
                it.listener = object : IptvAddFragment.OnSaveListener {
                    override fun onSaved() {
                        loadData()
                    }
                }
            }
            .show(childFragmentManager, "iptv_add")
    }

}
