/*
 * Chooses one parser from a fixed list for a SiteConfig and runs it on the IO dispatcher,
 * reporting the found videos or the error to a listener. Call selectExtractor before start,
 * because without a selected parser start reports an empty list. The user agent is held in the
 * companion object and shared by all instances.
 */
package app.video

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import video.parser.*

class VideoService {

    // Order matters, because supportsUrl and selectExtractor both stop at the first parser that
    // matches.
    private val extractors = listOf<VideoParser>(
        YoutubeParser(),
        PornhubParser(),
        XvideosParser(),
        HqPornerParser(),
        RedTubeParser(),
        EmptyParser(),
        YouPornParser(),
        XhamsterParser(),
    )
    private var selectedExtractor: VideoParser? = null
    private var listener: VideoCallback? = null

    fun supportsUrl(url: String): Boolean {
        for (e in extractors) {
            if (e.isSupportedUrl(url))
                return true
        }
        return false
    }

    fun selectExtractor(site: SiteConfig): Boolean {
        for (e in extractors) {
            if (e.matches(site)) {
                selectedExtractor = e
                return true
            }
        }
        return false
    }

    fun getListener(): VideoCallback? = listener
    fun setListener(listener: VideoCallback?) {
        this.listener = listener
    }

    private fun extractVideos(site: SiteConfig): List<VideoData> {
        val arvideourl: List<VideoData>
        // Reading the field into a local makes the null check and the call use the same parser. A
        // null parse result becomes an empty list.
        val curExtractor = selectedExtractor
        arvideourl =
            if (curExtractor != null) {
                curExtractor.parse(site) ?: ArrayList()
            } else {
                ArrayList()
            }
        return arvideourl
    }

    companion object {
        private var userAgent: String? = null
        fun getUserAgent(): String? {
            return userAgent
        }

        fun setUserAgent(userAgent: String?) {
            Companion.userAgent = userAgent
        }
    }

    fun start(site: SiteConfig) {
        // Each call launches in a new scope that nothing owns, so the work cannot be cancelled.
        // The listener is read only when the result arrives.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val urlLinks = extractVideos(site)
                listener?.onSuccess(urlLinks)
            } catch (e: Exception) {
                // Errors are reported with a null first argument.
                listener?.onError(null, e)
            }
        }
    }
}
