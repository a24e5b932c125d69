package app.tv

/**
 * The queues filled by the lists: web (audio and the browser's finds), IPTV (videos and channels)
 * and local (images). activeQueue is the one that previous, next and auto-play step through.
 */
object QueueManager {
    val webQueue = MediaQueue()
    val iptvQueue = MediaQueue()
    val localQueue = MediaQueue()

    var activeQueue: MediaQueue? = null
        private set

    fun useWebQueue() {
        activeQueue = webQueue
    }

    fun useIptvQueue() {
        activeQueue = iptvQueue
    }

    fun clearAll() {
        webQueue.clear()
        iptvQueue.clear()
        localQueue.clear()
        activeQueue = null
    }
}
