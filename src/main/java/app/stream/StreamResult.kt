package app.stream

import java.io.InputStream

/**
 * A body to serve: its stream and length, and whether it is a live playlist.
 */
class StreamResult(val isLive: Boolean, val length: Long, val stream: InputStream)
