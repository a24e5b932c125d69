package browser

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import casttotv.casttochromecast.tvcast.R
import com.design.supercast.EngineSettingsKt
import java.net.URLEncoder

/**
 * Turns what is typed in the address bar into the URL to load: an address as it is (https:// is
 * added when no scheme is given), anything else as a search with the chosen engine.
 */
class UrlResolver {

    fun resolve(text: String): String? {
        val input = text.trim()
        if (input.isEmpty()) return null
        if (input.contains("://")) return input
        if (!input.contains(' ') && WEB_ADDRESS.matches(input)) return "https://$input"
        return options.searchUrl(EngineSettingsKt.getEngineName()) + URLEncoder.encode(input, "UTF-8")
    }

    /**
     * The search engines, stored by name under prefKey.
     */
    class EngineOptions {
        val prefKey = "search_engine"
        val firstEngine = "google"
        val secondEngine = "bing"
        val defaultEngine = firstEngine
        private val engines = listOf(firstEngine, secondEngine, "duckduckgo")
        private val labels = listOf(R.string.af, R.string.ak, R.string.dm)

        fun searchUrl(engine: String): String = when (engine) {
            secondEngine -> "https://www.bing.com/search?q="
            "duckduckgo" -> "https://duckduckgo.com/?q="
            else -> "https://www.google.com/search?q="
        }

        /**
         * A single-choice list of the engines; a choice is saved and closes it.
         */
        fun showSelector(context: Context, onDismiss: DialogInterface.OnDismissListener) {
            val names = labels.map { context.getString(it) }.toTypedArray()
            AlertDialog.Builder(context)
                .setSingleChoiceItems(names, engines.indexOf(EngineSettingsKt.getEngineName())) { dialog, which ->
                    EngineSettingsKt.setEngineName(engines[which])
                    dialog.dismiss()
                }
                .setOnDismissListener(onDismiss)
                .show()
        }
    }

    companion object {
        private val WEB_ADDRESS = Regex("[\\w-]+(\\.[\\w-]+)+(:\\d+)?(/.*)?")

        @JvmField
        val options = EngineOptions()
    }
}
