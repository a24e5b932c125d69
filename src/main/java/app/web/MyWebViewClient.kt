package app.web

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import event.MediaEvent
import event.MediaRefreshEvent
import app.settings.BlockerSetting
import app.settings.PopupBlockerSetting
import app.util.EventBusHelper
import app.util.LogKt.logDebug
import app.util.MediaUrlKt.playStream
import app.video.SiteConfig
import app.video.VideoCallback
import app.video.VideoData
import app.video.VideoService
import casttotv.casttochromecast.tvcast.R
import com.design.supercast.media.MediaItem
import com.design.supercast.web.BrowserActivity
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class MyWebViewClient(private val activity: BrowserActivity) : WebViewClient() {

    val tracker: VideoService = VideoService()

    init {

        tracker.setListener(object : VideoCallback {
            override fun onSuccess(videos: List<VideoData>?) {
                // A null list yields null, and a null or empty result posts no events.
                val sortedMediaItems = videos?.convertItems()
                if (!sortedMediaItems.isNullOrEmpty()) {
                    for (item in sortedMediaItems) {
                        // post each item to the bus one at a time
                        EventBusHelper.postEvent(MediaEvent(item))
                    }
                }
            }

            override fun onError(site: String?, e: Exception) {

            }
        })
    }

    private fun List<VideoData>.convertItems(): List<MediaItem> {
        return this.toSortedMediaItems()
    }

    private fun List<VideoData>.toSortedMediaItems(): List<MediaItem> {
        val items =
            this.map { data ->
                MediaItem(
                    title = data.title,
                    url = data.url,
                    pageUrl = data.pageUrl,
                    headers = data.headers,
                    referrer = data.thumbUrl,
                    mimeType = data.mime,
                    height = data.videoHeight,
                    endPosition = data.duration.toLong()
                )
            }.toMutableList()
        items.sortWith(MediaItemComparator())
        return items
    }

    private class MediaItemComparator : Comparator<MediaItem> {
        /**
         * Descending by height; null items are placed last.
         */
        override fun compare(a: MediaItem?, b: MediaItem?): Int {
            return when {
                a == null -> 1
                b == null -> -1
                // For example, heights 720 and 1080 give -(720.compareTo(1080)) = 1, so 1080 sorts
                // first.
                a == b -> 0
                else -> -a.height.compareTo(b.height)
            }
        }
    }


    private val scope = CoroutineScope(Dispatchers.IO)
    private var currentUrl: String? = null

    /**
     * The page's address and title, kept on the WebView's thread for the requests, which arrive
     * on other threads where the WebView must not be read.
     */
    @Volatile
    private var pageUrl: String? = null

    @Volatile
    private var pageTitle: String? = null

    private fun openInExternalBrowser(request: WebResourceRequest, view: View) {
        // startActivity throws when no app handles the URI; the exception is logged and swallowed.
        try {
            // Get the requested URL and convert it to an Android Intent object
            val requestUri = Uri.parse(request.url.toString())
            val intent = Intent(Intent.ACTION_VIEW, requestUri)

            // Launch the default browser app to open the requested URL
            activity.startActivity(intent)
        } catch (e: Exception) {
            // Log any exceptions that occur
            e.printStackTrace()
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        logDebug("finished_url", url + "=====" + view?.url)

        // An empty string stands in when the view has no URL, so supportsUrl still gets a value.
        pageUrl = view?.url
        pageTitle = view?.title
        val config: SiteConfig = SiteConfig(view?.url ?: "", url, null, null)
        if (tracker.supportsUrl(view?.url ?: "")) {
            // Extraction starts only when an extractor was selected for this config.
            if (tracker.selectExtractor(config)) {
                tracker.start(config)
            }
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        pageUrl = url
        pageTitle = view?.title
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // An untrusted certificate is always refused, at once, so no request waits on the dialog;
        // the dialog, built only while the activity is alive, tells the user why.
        handler?.cancel()
        if (!activity.isFinishing && !activity.isDestroyed) {
            AlertDialog.Builder(activity)
                .setTitle(R.string.ib)
                .setMessage(R.string.ih)
                .setPositiveButton(R.string.ja, null)
                .show()
        }
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {

        // A blocked request gets the blocker's response and never reaches media tracking.
        if (BlockerSetting.isBlocked(request?.url.toString())) {
            return BlockerSetting.blockedResponse()
        }


        // shouldInterceptRequest is called off the UI thread and must return quickly, so media
        // tracking is launched on the IO scope and the request returns without waiting for it.
        scope.launch {

            // A new page URL posts MediaRefreshEvent once, in the same coroutine and before the
            // extractor starts for that request. The check and the set are one step, so requests
            // running at once do not both see the change.
            val page = pageUrl
            val changed = synchronized(this@MyWebViewClient) {
                (currentUrl != page).also { currentUrl = page }
            }
            if (changed) {
                EventBus.getDefault().post(MediaRefreshEvent())
            }

            val config: SiteConfig = SiteConfig(
                page ?: "",
                request?.url?.toString(),
                request?.requestHeaders,
                null
            )
            if (tracker.supportsUrl(page ?: "")) {
                if (tracker.selectExtractor(config)) {
                    tracker.start(config)
                }
            } else {
                // Requests from pages no extractor supports go to playStream with the page title
                // and request headers.
                playStream(pageTitle, request?.url?.toString(), request?.requestHeaders)
            }
        }

        // Returning super's result lets the WebView load the request itself.
        return super.shouldInterceptRequest(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
        request?.url?.toString()?.let {

            // The "http" prefix also matches "https", so only other schemes reach the popup check.
            if (!it.startsWith("http")) {
                if (PopupBlockerSetting.isEnabled()) {
                    view.stopLoading()
                    // A duration of 0 is Snackbar.LENGTH_LONG.
                    Snackbar.make(view, R.string.he, 0)
                        .setAction(R.string.h3) { clicked ->
                            openInExternalBrowser(
                                request,
                                clicked
                            )
                        }
                        .show()
                    // Handled here, so the WebView does not go on to load the blocked address.
                    return true
                }
            }
        }
        // Every other address is left to the WebView.
        return super.shouldOverrideUrlLoading(view, request)
    }
}
