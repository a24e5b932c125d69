/*
 * Runs an in-app browser screen that loads typed or passed-in addresses into a WebView, collects
 * media items reported over the event bus, and lets the user open that collection, bookmark pages
 * and toggle ad and popup blockers. onCreate wires the address field, the toolbar buttons and the
 * WebView clients, then registers with the bus through busRegistrar; unregisterEventBus undoes
 * this. MediaEvent adds items to the shared mediaList and marks the resource button,
 * MediaRefreshEvent empties it, and ConnectionEvent refreshes the cast icon through
 * invalidateOptionsMenu and onPrepareOptionsMenu. mediaList lives in the companion and is handed
 * out by getMediaList.
 */
package com.design.supercast.web

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentManager
import app.billing.PurchaseStoreKt.hasAnyPurchase
import app.settings.BlockerSetting
import app.settings.PopupBlockerSetting
import cast.control.CastManager
import casttotv.casttochromecast.tvcast.R
import com.design.supercast.HistoryAndBookmarkActivity
import com.design.supercast.ResourceActivity
import com.design.supercast.WebItemStore
import com.design.supercast.media.MediaItem
import app.player.ControllerHost
import app.player.ControllerPresenter
import app.tv.ToolbarActivity
import app.tv.WebItem
import app.devicelist.DeviceListDialogFragment
import event.ConnectionEvent
import event.MediaEvent
import event.MediaRefreshEvent
import guide.GuideView
import java.util.UUID
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import browser.UrlResolver
import app.util.KeyboardHelper
import app.util.PrefsStore
import app.util.hide
import app.util.LogKt.logDebug
import app.util.AnalyticsKt.logEvent
import app.util.AnalyticsKt.logPageView
import app.util.show
import app.util.ToastKt.showToast
import app.video.VideoService
import app.web.MyWebViewClient
import app.web.WebChromeClientImpl
import app.web.WebViewSetup

/**
 * One object serves as the editor, click, text-change and focus listener, so each callback
 * switches on the view id or action it receives.
 */
class BrowserActivity : ToolbarActivity(), TextView.OnEditorActionListener, View.OnClickListener,
    TextWatcher, View.OnFocusChangeListener, ControllerHost {

    private var webView: WebView? = null
    private var urlResolver: UrlResolver? = null
    private var urlField: AppCompatEditText? = null
    private var clearButton: View? = null
    /**
     * Registered at the end of onCreate and unregistered in unregisterEventBus.
     */
    private val busRegistrar = ControllerPresenter(this)
    private var guideView: GuideView? = null
    /**
     * Holds the running pulse so cancelPulse can stop it; it is replaced on each startPulse.
     */
    private var pulseAnimator: AnimatorSet? = null
    var progressBar: ProgressBar? = null
        private set

    /**
     * Resolved on first use, which is in onCreate after super.onCreate; the safe-call on these
     * non-null types has no effect.
     */
    private val backButton by lazy { findViewById<View>(R.id.ca) }
    private val forwardButton by lazy { findViewById<View>(R.id.hq) }
    /**
     * The selected state marks found media: false on first lookup, set true by onReceiveFile and
     * false by onReceiveNewPageLoad.
     */
    private val resourceButton by lazy {
        findViewById<View>(R.id.pg).apply { isSelected = false }
    }
    private val homeButton by lazy { findViewById<View>(R.id.ic) }
    private val refreshButton by lazy { findViewById<View>(R.id.pc) }
    /**
     * The view that startPulse scales.
     */
    private val pulseTarget by lazy { findViewById<View>(R.id.ph) }

    // ── Lifecycle ──────────────────────────────────────────────────────────

    override fun getLayoutId(): Int = R.layout.a2

    override fun getHostFragmentManager(): FragmentManager = supportFragmentManager

    override fun getContainerId(): Int = R.id.fe

    override fun getView(): View = findViewById(R.id.fc)

    override fun usesEventBus(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackEnabled(true)
        setHomeAsUpIndicator(R.drawable.f4)

        urlField = findViewById(R.id.gt)
        urlField?.setOnEditorActionListener(this)
        urlField?.addTextChangedListener(this)
        urlField?.setOnFocusChangeListener(this)

        clearButton = findViewById<View>(R.id.ep)
        clearButton?.setOnClickListener(this)

        urlResolver = UrlResolver()
        progressBar = findViewById(R.id.oz)

        webView = findViewById(R.id.ux)
        // The WebViewClient is built first so its tracker can be passed to the chrome client
        // through setVideoService.
        if (webView != null) {
            WebViewSetup(webView!!).setup()
            val tracker = webView?.let { wv ->
                val client = MyWebViewClient(this)
                client.tracker.also { wv.webViewClient = client }
            }
            webView?.webChromeClient = WebChromeClientImpl(this).apply {
                setVideoService(tracker)
            }
        }

        // The WebView's user agent is logged, stored under "ua_" and passed to VideoService.
        webView?.settings?.userAgentString?.let { ua ->
            Log.i("sys_ua", "onCreate: $ua")
            PrefsStore.putString("ua_", ua)
            VideoService.setUserAgent(ua)
        }

        // With no "url" extra, openUrl loads nothing and focuses the empty field.
        openUrl(getUrlExtra(intent))

        backButton?.setOnClickListener(this)
        forwardButton?.setOnClickListener(this)
        homeButton?.setOnClickListener(this)
        refreshButton?.setOnClickListener(this)
        resourceButton?.setOnClickListener(this)

        // Registration comes last, after every field above is set, so handlers do not meet null
        // views from an unfinished setup.
        busRegistrar.register()
    }

    override fun unregisterEventBus() {
        super.unregisterEventBus()
        // The pulse repeats forever, so it ends with the screen.
        cancelPulse()
        // Loading is stopped before destroy so the WebView is not torn down mid-request.
        webView?.stopLoading()
        webView?.destroy()
        urlField?.removeTextChangedListener(this)
        val media = CastManager.INSTANCE.getMediaFile()
        // If the current cast media is not a local file, the collected list survives this screen.
        if (media?.isLocalFile == true) mediaList.clear()
        busRegistrar.unregister()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.a, menu)
        return super.onCreateOptionsMenu(menu)
    }

    // ── Options menu ───────────────────────────────────────────────────────

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Without a purchase, bookmarks are capped: with 5 stored, the toast shows and nothing
            // is saved; with 4, a fifth is saved.
            R.id.bh -> {
                logEvent("BrowserClick", "AddBookmark")
                webView?.let { wv ->
                    if (wv.url != null) {
                        if (!hasAnyPurchase()) {
                            // A null list from getAll counts as 0.
                            val count = WebItemStore.BookmarkStore().getAll()?.size ?: 0
                            if (count >= 5) {
                                showToast(this, getString(R.string.ao))
                                return super.onOptionsItemSelected(item)
                            }
                        }
                        val bookmarkStore = WebItemStore.BookmarkStore()
                        // Each bookmark gets the current time and a random UUID; the title may be
                        // null if the page has none.
                        val item = WebItem(
                            wv.title,
                            wv.url!!,
                            System.currentTimeMillis(),
                            UUID.randomUUID().toString()
                        )
                        bookmarkStore.saveItem(item)
                        showToast(this, getString(R.string.an))
                    }
                }
            }
            R.id.cv -> {
                logEvent("BrowserClick", "Bookmark")
                // Index 0 is used for the bookmark entry and 1 for history, matching the logged
                // events.
                HistoryAndBookmarkActivity.launcher.start(0, this)
            }
            R.id.ib -> {
                logEvent("BrowserClick", "History")
                HistoryAndBookmarkActivity.launcher.start(1, this)
            }
            R.id.dl -> {
                logEvent("BrowserClick", "Cast")
                DeviceListDialogFragment.companion.show(this, supportFragmentManager)
            }
            R.id.cs -> {
                logEvent("BrowserClick", "Blocker")
                showBlockerDialog()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // ── EditorAction / ClickListeners ─────────────────────────────────────

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only the Go action is handled; returning false for others leaves them to the default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            v?.clearFocus()
            openUrl(v?.text?.toString())
            if (v != null) KeyboardHelper.hideKeyboard(v)
            return true
        }
        return false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ca -> { logEvent("BrowserClick", "Back"); webView?.let { if (it.canGoBack()) it.goBack() } }
            R.id.hq -> { logEvent("BrowserClick", "Forward"); webView?.let { if (it.canGoForward()) it.goForward() } }
            R.id.ic -> { logEvent("BrowserClick", "Home"); webView?.loadUrl("https://www.google.com") }
            R.id.pc -> { logEvent("BrowserClick", "Refresh"); webView?.reload() }
            // The cast picks the String overload of setText; clearing the text fires
            // afterTextChanged, which hides this button.
            R.id.ep -> { logEvent("BrowserClick", "Clear"); urlField?.setText(null as String?) }
            R.id.pg -> {
                cancelPulse()
                logEvent("BrowserClick", "Resource")
                // With nothing collected, a toast shows instead of opening the resource screen.
                if (mediaList.isNotEmpty()) {
                    ResourceActivity.start(this)
                } else {
                    showToast(this, getString(R.string.go))
                }
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // The clear button shows only while the field has text and is focused (or missing)
        if (s != null && s.length != 0 && urlField?.isFocused != false) {
            clearButton?.show()
        } else {
            clearButton?.hide()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Losing focus hides both the clear button and the keyboard.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus && urlField?.text?.isNotEmpty() == true) {
            clearButton?.show()
        } else {
            clearButton?.hide()
            v?.let { KeyboardHelper.hideOnBlur(it) }
        }
    }

    // ── Private helpers ────────────────────────────────────────────────────

    private fun getUrlExtra(intent: Intent): String? = intent.getStringExtra("url")

    /**
     * The field shows the raw url even if the resolver returns null and nothing loads.
     */
    private fun openUrl(url: String?) {
        url?.let { u ->
            urlResolver?.resolve(u)?.let { resolved -> webView?.loadUrl(resolved) }
        }
        urlField?.setText(url)
        if (urlField?.text.isNullOrEmpty()) {
            // The focus request is posted so it runs after the current pass of work on the view.
            urlField?.post { urlField?.requestFocus() }
        }
    }

    /**
     * Only detaches the view; guideView keeps the reference, so onBackPressed checks parent rather
     * than null.
     */
    private fun removeGuide() {
        val gv = guideView
        if (gv != null && gv.parent is ViewGroup) {
            val parent = gv.parent as ViewGroup
            parent.removeView(gv)
        }
    }

    /**
     * The switch views exist only once the dialog is shown, so they are looked up after show();
     * each toggle writes its setting at once.
     */
    private fun showBlockerDialog() {
        val dialog: AlertDialog = AlertDialog.Builder(this)
            .setView(R.layout.ae)
            .setTitle(R.string.am)
            .show()
        val adSwitch = dialog.findViewById<SwitchCompat>(R.id.b9)
        adSwitch?.isChecked = BlockerSetting.isEnabled()
        adSwitch?.setOnCheckedChangeListener { _, checked -> BlockerSetting.setEnabled(checked) }
        val popupSwitch = dialog.findViewById<SwitchCompat>(R.id.oj)
        popupSwitch?.isChecked = PopupBlockerSetting.isEnabled()
        popupSwitch?.setOnCheckedChangeListener { _, checked -> PopupBlockerSetting.setEnabled(checked) }
    }

    /**
     * The guide shows once: the first media event adds it and sets "res_guide", and every later
     * event pulses the button instead.
     */
    private fun showResourceGuide() {
        if (!PrefsStore.getBoolean("res_guide", false)) {
            guideView = GuideView(this).apply {
                setTargetView(resourceButton)
                setText(getString(R.string.il))
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, resources.displayMetrics).toInt())
            }
            // The guide is added to R.id.po; a click on it removes it.
            findViewById<ViewGroup>(R.id.po)?.addView(guideView)
            guideView?.setOnClickListener { removeGuide() }
            PrefsStore.putBoolean("res_guide", true)
        } else {
            startPulse()
        }
    }

    /**
     * Any running pulse is cancelled first so one set runs at a time.
     */
    private fun startPulse() {
        cancelPulse()
        // Each axis goes 1.0 to 2.2 to 1.9 and then reverses, forever, so only a cancel ends it.
        val scaleX = ObjectAnimator.ofFloat(pulseTarget, "scaleX", 1.0f, 2.2f, 1.9f).apply {
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
        }
        val scaleY = ObjectAnimator.ofFloat(pulseTarget, "scaleY", 1.0f, 2.2f, 1.9f).apply {
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
        }
        pulseAnimator = AnimatorSet().apply {
            playTogether(scaleX, scaleY)
            // The set's duration applies to both animators, so each pass takes 1000 ms.
            duration = 1000L
            addListener(object : AnimatorListenerAdapter() {
                // A cancel resets the target to full size, since it would otherwise stay at the
                // scale it had reached.
                override fun onAnimationCancel(animation: Animator) {
                    pulseTarget.scaleX = 1.0f
                    pulseTarget.scaleY = 1.0f
                }
            })
            start()
        }
    }

    private fun cancelPulse() {
        pulseAnimator?.cancel()
    }

    // ── Event bus subscribers ──────────────────────────────────────────────

    @Subscribe
    fun onReceiveConnectionEvent(connectionBus: ConnectionEvent) {
        // With no thread mode set, EventBus delivers on the posting thread; invalidateOptionsMenu
        // reruns onPrepareOptionsMenu to swap the cast icon.
        invalidateOptionsMenu()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveFile(mediaBus: MediaEvent) {
        // Each URL is added once: the known URLs grow with every entry added, so an item and a
        // list in the same event that share a URL give one entry.
        val existing = mediaList.map { it.url }.toMutableSet()
        mediaBus.getItem()?.let { if (existing.add(it.url)) mediaList.add(it) }
        mediaBus.getItems()?.forEach { if (existing.add(it.url)) mediaList.add(it) }
        // The button is marked and the guide or pulse runs on every event, even when every item
        // was a duplicate.
        resourceButton?.isSelected = true
        showResourceGuide()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveNewPageLoad(mediaRefreshBus: MediaRefreshEvent) {
        logDebug("newpageload", "clear")
        // A new page starts an empty collection and unmarks the button.
        mediaList.clear()
        resourceButton?.isSelected = false
    }

    override fun onResume() {
        super.onResume()
        // The WebView is resumed and paused with the activity.
        webView?.onResume()
        logPageView("BrowserPage")
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent or a missing extra goes to openUrl as null, which only clears and focuses
        // the field.
        openUrl(intent?.let { getUrlExtra(it) })
    }

    override fun onBackPressed() {
        // Back first dismisses a visible guide, then walks the web history, and only then leaves
        // the screen.
        if (guideView?.parent != null) {
            removeGuide()
            return
        }
        if (webView?.canGoBack() == true) {
            webView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The cast item's icon follows the connection state at each menu preparation.
        menu?.findItem(R.id.dl)?.setIcon(
            if (CastManager.INSTANCE.isConnected()) R.drawable.f_ else R.drawable.f9
        )
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Updates the field without loading anything; the text change still runs afterTextChanged.
     */
    fun setUrlText(url: String?) {
        urlField?.setText(url)
    }

    companion object Launcher {
        /**
         * Shared by every instance and kept after the activity is gone. It is cleared when a new
         * page loads, and on teardown only if the cast media is a local file.
         */
        private val mediaList = ArrayList<MediaItem>()

        /**
         * Returns the list itself, not a copy, so callers' changes show here.
         */
        fun getMediaList(): ArrayList<MediaItem> = mediaList

        fun startBrowser(context: Context) {
            context.startActivity(Intent(context, BrowserActivity::class.java))
        }

        /**
         * The extra is read back by getUrlExtra under the same "url" key.
         */
        fun startBrowserWithUrl(url: String, context: Context) {
            context.startActivity(Intent(context, BrowserActivity::class.java).putExtra("url", url))
        }
    }
}
