package com.design.supercast

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.devicelist.DeviceListDialogFragment
import app.local.AudioHolderFragment
import app.local.ImageHolderFragment
import app.local.PermissionFragment
import app.local.VideoHolderFragment
import app.util.MediaStoreHelper
import app.web.IptvFragment
import casttotv.casttochromecast.tvcast.R
import com.design.supercast.web.HomeFragment
import dial.discovery.DiscoveryManager
import event.LanguageChangedEvent
import org.greenrobot.eventbus.Subscribe

/**
 * The home screen: the tabs (Home, Video, Audio, Image, Mirror, IPTV) in R.id.f3 under a bar whose
 * items carry the tab ids, and the options menu the tabs adjust (settings, device list, add).
 */
class MainActivity : BaseActivity() {

    private val navigation: ViewGroup by lazy { findViewById<ViewGroup>(R.id.nav) }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun usesEventBus(): Boolean = true

    /**
     * A language chosen in settings: the tabs and texts come back in the new locale.
     */
    @Subscribe
    fun onLanguageChanged(event: LanguageChangedEvent) {
        recreate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        for (i in 0 until navigation.childCount) {
            navigation.getChildAt(i).setOnClickListener { selectMenuItem(it.id) }
        }
        if (savedInstanceState == null) selectMenuItem(R.id.ic)
        DiscoveryManager.INSTANCE.startDiscovery()
    }

    /**
     * Shows the tab with this navigation id. The media tabs ask for permission first.
     */
    fun selectMenuItem(id: Int) {
        val hasMedia = MediaStoreHelper.hasMediaPermissions(this)
        val fragment: Fragment = when (id) {
            R.id.ub -> if (hasMedia) VideoHolderFragment() else permissionFor(id)
            R.id.c1 -> if (hasMedia) AudioHolderFragment() else permissionFor(id)
            R.id.`is` -> if (hasMedia) ImageHolderFragment() else permissionFor(id)
            R.id.kt -> MirrorFragment()
            R.id.j1 -> IptvFragment()
            else -> HomeFragment()
        }
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        BaseFragment.helper.replaceFragment(supportFragmentManager, R.id.f3, fragment, "tab", false)
        setSelectedItem(id)
    }

    private fun permissionFor(id: Int) = PermissionFragment().apply { arguments = bundleOf("item" to id) }

    /**
     * Only marks the item as the current tab.
     */
    fun setSelectedItem(id: Int) {
        for (i in 0 until navigation.childCount) {
            val item: View = navigation.getChildAt(i)
            item.isSelected = item.id == id
        }
    }

    /**
     * Home shows its backdrop under a see-through toolbar; the other tabs have a solid one.
     */
    fun setBackgroundTransparent(transparent: Boolean) {
        toolbar?.setBackgroundColor(if (transparent) Color.TRANSPARENT else ContextCompat.getColor(this, R.color.b_))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.ui).isVisible = true
        menu.findItem(R.id.dl).isVisible = true
        menu.findItem(R.id.bg).isVisible = false
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.ui -> startActivity(Intent(this, SettingsActivity::class.java))
            R.id.dl -> DeviceListDialogFragment.companion.show(this, supportFragmentManager)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }
}
