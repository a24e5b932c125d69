package app.stream

import app.player.HttpServer
import java.net.HttpURLConnection
import java.net.URL

/**
 * HTTP byte ranges for the media server.
 */
object RangeUtils {

    /**
     * An inclusive byte range.
     */
    class Range(val start: Long, val end: Long)

    /**
     * Reads "bytes=a-b", "bytes=a-" or "bytes=-n" against a body of the given length. Null when
     * there is no header or it cannot be read.
     */
    fun parseRange(header: String?, length: Long): Range? {
        val spec = header?.trim()?.takeIf { it.startsWith("bytes=", ignoreCase = true) }
            ?.substring(6)?.split(",")?.first()?.trim() ?: return null
        val dash = spec.indexOf('-')
        if (dash < 0) return null
        val first = spec.substring(0, dash).trim()
        val last = spec.substring(dash + 1).trim()
        return try {
            if (first.isEmpty()) {
                val suffix = last.toLong()
                Range(maxOf(0L, length - suffix), length - 1)
            } else {
                val start = first.toLong()
                val end = if (last.isEmpty() || (length > 0 && last.toLong() >= length)) length - 1 else last.toLong()
                if (start > end && length > 0) null else Range(start, end)
            }
        } catch (e: NumberFormatException) {
            null
        }
    }

    fun setContentLength(response: HttpServer.Response, length: Long) {
        if (length >= 0) response.addHeader("Content-Length", length.toString())
    }

    /**
     * The length a HEAD request reports, or -1.
     */
    fun fetchLength(url: String): Long {
        val connection = URL(url).openConnection() as HttpURLConnection
        return try {
            connection.requestMethod = "HEAD"
            connection.contentLengthLong
        } catch (e: Exception) {
            -1L
        } finally {
            connection.disconnect()
        }
    }
}
