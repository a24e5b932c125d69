package app.web

import android.webkit.WebChromeClient
import android.webkit.WebView
import app.tv.WebItem
import app.video.SiteConfig
import app.video.VideoService
import com.design.supercast.WebItemStore
import com.design.supercast.web.BrowserActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shows the page's progress and address in the browser, records each titled page in the history,
 * and runs the site parsers for pages whose address changes without a new load.
 */
class WebChromeClientImpl(private val activity: BrowserActivity) : WebChromeClient() {
    private var videoService: VideoService? = null

    fun setVideoService(service: VideoService?) {
        videoService = service
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        activity.progressBar?.apply {
            progress = newProgress
            visibility = if (newProgress in 1..99) android.view.View.VISIBLE else android.view.View.GONE
        }
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        super.onReceivedTitle(view, title)
        val url = view.url ?: return
        activity.setUrlText(url)
        // One history row per page: a later visit updates its title and time.
        val item = WebItem(title ?: url, url, System.currentTimeMillis(), url)
        CoroutineScope(Dispatchers.IO).launch { WebItemStore.HistoryStore().saveItem(item) }
        videoService?.let { service ->
            val site = SiteConfig(url, url, null, null)
            if (service.supportsUrl(url) && service.selectExtractor(site)) service.start(site)
        }
    }
}
