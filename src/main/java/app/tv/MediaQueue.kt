package app.tv

import com.design.supercast.media.MediaItem

/**
 * The items queued for casting and the position of the one being cast.
 */
class MediaQueue : ArrayList<MediaItem?>() {
    var index = 0

    /**
     * Null for a position outside the queue, so stepping past either end finds nothing.
     */
    override fun get(index: Int): MediaItem? = if (index in 0 until size) super.get(index) else null

    fun findIndex(item: MediaItem): Int = indexOf(item)
}
