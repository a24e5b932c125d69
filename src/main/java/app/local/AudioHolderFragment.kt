package app.local

import android.os.Bundle
import app.util.MediaStoreHelper
import app.util.LogKt.logDebug
import casttotv.casttochromecast.tvcast.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AudioHolderFragment : MediaParentFragment() {

    override val mediaConfig: MediaConfig
        get() = object : MediaConfig {
        override val title: String
            get() = getString(R.string.gi)
        override val tabTitles: List<String>
            get() = listOf(getString(R.string.ad), getString(R.string.dk))

        // Order must match tabTitles: index 0 is shown under R.string.ad, index 1 under
        // R.string.dk.
        override val fragments: List<MediaListView>
            get() {
            // Return both fragments
            return listOf(
                AudioFragment(),
                ImageFolderOpener()
            )
        }
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Query audio files on background thread and pass the result on the main thread
        CoroutineScope(Dispatchers.IO).launch {
            val images = MediaStoreHelper.queryAudio(view.context)
            launch(Dispatchers.Main) {
                // A null result and an empty result are both passed on as an empty list, so the
                // children still get an update.
                if (images != null && images.isNotEmpty()) {
                    notifyDataChanged(images)
                } else {
                    // Fall back to an empty list
                    notifyDataChanged(ArrayList())
                }
                // The size logs as null when the query itself returned null.
                logDebug(AudioFragment.pageName,"onViewCreated: ${images?.size}")
            }
        }
    }
}
