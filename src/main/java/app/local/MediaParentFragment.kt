/*
 * Hosts a tab bar and a ViewPager whose title, tabs and pages come from a subclass-supplied
 * MediaConfig, and hands one media list to every page. onViewCreated builds the tabs and the pager
 * adapter from mediaConfig. notifyDataChanged then stores the list, switches between the empty and
 * content views, and pushes the list to each page the child FragmentManager already holds. Pages
 * created later get the stored list in getItem, so the list reaches every page whichever comes
 * first, the data or the page.
 */
package app.local

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.util.hide
import app.util.show
import casttotv.casttochromecast.tvcast.R
import com.design.supercast.BaseFragment
import com.design.supercast.media.MediaItem
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class MediaParentFragment : BaseFragment() {

    private var pagerAdapter: MediaPagerAdapter? = null
    private var pager: ViewPager? = null
    /**
     * Looked up on first use and cached, including a null result if first read before the view
     * exists.
     */
    private val emptyView: View? by lazy { view?.findViewById(R.id.gx) }
    private val contentView: View? by lazy { view?.findViewById(R.id.f8) }

    /**
     * The last list, handed to each page when the pager creates it.
     */
    private var items: List<MediaItem>? = null

    override fun getLayoutId(): Int = R.layout.cc

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tab = view.findViewById<TabLayout>(R.id.s3)
        val viewPager = view.findViewById<ViewPager>(R.id.uh)
        pager = viewPager

        // mediaConfig is read once here and kept by the pager adapter, so page count, pages and
        // titles all come from this one config object.
        mediaConfig.also { config ->
            view.findViewById<TextView>(R.id.gw).text = config.title
            config.tabTitles.forEach {
                tab.addTab(tab.newTab().setText(it))
            }
            pagerAdapter = MediaPagerAdapter(childFragmentManager, config).also {
                viewPager.adapter = it
            }
            // setupWithViewPager fills the tabs from the adapter's page titles, replacing the tabs
            // added above.
            tab.setupWithViewPager(viewPager)
        }

    }

    fun notifyDataChanged(list: List<MediaItem>) {
        CoroutineScope(Dispatchers.Main).launch {
            // When isFragmentAlive reports false, neither the stored list nor the views change.
            if(!isFragmentAlive()) return@launch
            items = list
            // An empty list shows the empty view and hides the content, and a non-empty one does
            // the reverse.
            if (list.isEmpty()) {
                emptyView?.show()
                contentView?.hide()
            } else {
                emptyView?.hide()
                contentView?.show()
            }
            pagerAdapter?.also {
                for (i in 0 until it.count) {
                    // FragmentPagerAdapter tags its pages as "android:switcher:<pagerId>:<position>".
                    // A page not created yet gets the list from getItem.
                    (childFragmentManager.findFragmentByTag("android:switcher:" + pager!!.id + ":" + i) ?: continue).also {
                        // Only pages that implement MediaListView receive the list.
                        if (it is MediaListView) {
                            it.submitItems(list)
                        }
                    }
                }
            }
        }
    }

    abstract val mediaConfig: MediaConfig

    interface MediaConfig {
        val title: String
        val tabTitles: List<String>
        /**
         * The page count is the size of fragments, and getPageTitle reads tabTitles at the same
         * position, so tabTitles needs at least as many entries as fragments.
         */
        val fragments: List<MediaListView>
    }

    inner class MediaPagerAdapter(
        manager: FragmentManager,
        private val mediaConfig: MediaConfig
    ) : FragmentPagerAdapter(manager) {
        override fun getCount(): Int {
            return mediaConfig.fragments.size
        }

        override fun getItem(position: Int): Fragment {
            // FragmentPagerAdapter calls this only when a page is not in the FragmentManager yet;
            // the stored list, if any, is submitted before the page's host fragment is returned.
            return mediaConfig.fragments[position].also { page -> items?.let { page.submitItems(it) } }.hostFragment
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mediaConfig.tabTitles[position]
        }
    }
}
