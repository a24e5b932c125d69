/*
 * Video screen with two tabs, a flat video list and a per-folder view, filled from one MediaStore
 * video query started when the view is created. The query runs on the IO dispatcher and its result
 * is handed to notifyDataChanged on the main thread, with a null result passed on as an empty
 * list.
 */
package app.local

import android.os.Bundle
import android.view.View
import app.util.MediaStoreHelper
import app.util.LogKt.logDebug
import casttotv.casttochromecast.tvcast.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoHolderFragment : MediaParentFragment() {

    override val mediaConfig: MediaConfig
        get() = object : MediaConfig {
            override val title: String
                get() = getString(R.string.gp)

            override val tabTitles: List<String>
                get() = listOf(getString(R.string.iw), getString(R.string.dk))

            override val fragments: List<MediaListView>
                get() = listOf(VideoFragment(), FolderVideosHandler())
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CoroutineScope(Dispatchers.IO).launch {
            val data = MediaStoreHelper.queryVideos(view.context)
            launch(Dispatchers.Main) {
                // A null or empty result becomes an empty list, which makes the parent show its
                // empty view.
                if (!data.isNullOrEmpty()) {
                    notifyDataChanged(data)
                } else {
                    notifyDataChanged(ArrayList())
                }
                // Logs "null" when the query returned null.
                logDebug("video", "onViewCreated: ${data?.size}")
            }
        }

    }
}
