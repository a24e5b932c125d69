package app.stream

import com.design.supercast.media.MediaItem
import java.util.concurrent.ConcurrentHashMap

/**
 * The items the phone's media server may serve, by the file name their play URL ends with.
 * CastManager registers what it casts; HlsMediaServer finds it by request path.
 */
object MediaRegistry {
    private val items = ConcurrentHashMap<String, MediaItem>()

    fun put(name: String, item: MediaItem) {
        items[name] = item
    }

    fun find(name: String): MediaItem? = items[name]
}
