/*
 * Serves HTTP requests whose path, minus its leading slash, is a key in MediaRegistry, streaming
 * the registered item from a local file or from its upstream URL and honouring Range headers. For
 * an HLS playlist (application/x-mpegurl), buildPlaylist downloads the text, turns each entry into
 * a new MediaItem registered in MediaRegistry, and swaps the entry for that item's play URL, so
 * later requests for the entries come back through serve. For remote media, serve first probes the
 * length on one GET connection, then streams the whole body or opens a second connection for the
 * requested range. Requests with no usable item go to the superclass's serve.
 */
package com.design.supercast.media

import app.player.HttpServer
import app.stream.MediaRegistry
import app.stream.RangeUtils
import app.stream.StreamResult
import app.util.IoUtils
import app.video.PlaylistUtils
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * The superclass is constructed with 52319.
 */
class HlsMediaServer : HttpServer(52319) {

    // Rewrites every playlist entry so that it is served through this server.
    @Throws(IOException::class)
    private fun buildPlaylist(mediaItem: MediaItem): StreamResult {
        val url = mediaItem.url
        // The whole upstream playlist is read into memory before any rewriting starts.
        val input = URL(url).openStream()
        var lines = IoUtils.readLines(input)
        IoUtils.closeQuietly(input)

        // Each output line ends in "\n"; the byte size and the final stream are built from this
        // list.
        val results = ArrayList<String>()

        // The base URL is looked up at most once per call, on the first relative entry.
        var playlistBase: String? = null

        for (line in lines) {
            when {
                // Tag and comment lines are copied unchanged; blank lines carry nothing and are
                // dropped.
                line.startsWith("#") -> results.add("$line\n")
                line.isBlank() -> {}
                // Absolute entries become new MediaItems with proxying enabled and mime type
                // video/mp2t, registered under their buildFileName() key.
                line.startsWith("http") -> {
                    val m = MediaItem(
                        title = mediaItem.title,
                        url = line,
                        mimeType = "video/mp2t",
                        proxyInfo = MediaItem.ProxyInfo().apply {
                            isEnabled = true
                        }
                    )
                    results.add("${m.getPlayUrl()}\n")

                    MediaRegistry.put(m.buildFileName(), m)
                }
                else -> {
                    if (playlistBase == null) {
                        playlistBase = PlaylistUtils.findPlaylistBase(mediaItem.url)
                    }
                    // Relative entries cannot be resolved without a base URL.
                    if (playlistBase == "") {
                        break
                    }
                    var segPlaylistUrl = "$playlistBase"
                    if (!line.startsWith("/")) {
                        segPlaylistUrl += "/"
                    }
                    segPlaylistUrl += line
                    val m = MediaItem(
                        title = mediaItem.title,
                        url = segPlaylistUrl,
                        mimeType = "video/mp2t",
                        proxyInfo = MediaItem.ProxyInfo().apply {
                            isEnabled = true
                        }
                    )
                    results.add("${m.getPlayUrl()}\n")

                    MediaRegistry.put(m.buildFileName(), m)
                }
            }
        }

        // Size counts UTF-8 bytes, not characters, so "é\n" adds 3; this is the length the
        // response advertises.
        var size = 0L
        results.forEach { size += it.toByteArray().size }
        val stream = ByteArrayInputStream(ByteArray(size.toInt()).also { b ->
            var i = 0
            // Each line's bytes are copied in order at offset i, which after the loop equals size.
            results.forEach {
                val bytes = it.toByteArray()
                System.arraycopy(bytes, 0, b, i, bytes.size)
                i += bytes.size
            }
        })

        // The flag is true when the last emitted line is not a tag; a playlist ending in
        // "#EXT-X-ENDLIST" gives false.
        val isLive = !results.last().startsWith("#")

        return StreamResult(isLive, size, stream)
    }

    override fun serve(request: Request?): Response {
        val uri = request?.uri
        var headers = request?.headers
        if (uri != null) {
            // For example, the URI "/abc" looks up the key "abc".
            val uuid = uri.substring(1)
            MediaRegistry.find(uuid)?.also { mediaItem ->
                val mime = mediaItem.mimeType
                // Local files are read from the path stored in url.
                if (mediaItem.isLocalFile) {
                    val mediaFile = File(mediaItem.url)
                    val stream = FileInputStream(mediaFile)
                    // A null range means the whole file is sent with status OK.
                    val range = RangeUtils.parseRange(headers?.get("range"), mediaFile.length())
                    if (range != null) {
                        stream.skip(range.start)
                        // Range ends are inclusive, so bytes 10-19 give a length of 10.
                        val len = range.end - range.start + 1
                        val result = Response(
                            Response.Status.PARTIAL_CONTENT,
                            if (mime.startsWith("text")) "$mime;charset=utf-8" else mime,
                            stream,
                            len
                        )
                        result.addHeader("Content-Range", "bytes ${range.start}-${range.end}/${mediaFile.length()}")
                        RangeUtils.setContentLength(result, len)
                        return result
                    } else {
                        val result = Response(
                            Response.Status.OK,
                            if (mime.startsWith("text")) "$mime;charset=utf-8" else mime,
                            stream,
                            mediaFile.length()
                        )
                        RangeUtils.setContentLength(result, mediaFile.length())
                        return result
                    }
                } else {
                    // -1 marks the length as unknown until one of the probes below finds it.
                    var length = -1L
                    run {
                        val urlConnection = (URL(mediaItem.url).openConnection() as HttpURLConnection).apply {
                            requestMethod = "GET"
                            connect()
                        }
                        // contentLength is -1 when the header is missing or does not fit an int,
                        // so the raw header map is searched for the exact key "Content-Length"; a
                        // value that does not parse is printed and leaves -1.
                        length = urlConnection.contentLength.toLong()
                        if (length == -1L) {
                            urlConnection.headerFields.forEach { entry ->
                                if ("Content-Length" == entry.key) {
                                    try {
                                        length = entry.value[0].toLong()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }

                        // The probe connection's body is never read; only its headers are used.
                        urlConnection.disconnect()

                        // A third attempt at the length is made only for transport-stream
                        // segments.
                        if (length == -1L && mime == "video/mp2t") {
                            length = RangeUtils.fetchLength(mediaItem.url)
                        }
                    }

                    var stream: InputStream? = null
                    run {
                        // For a playlist, the rewritten text replaces both the upstream stream and
                        // the length. Other media open their upstream connection below, once it is
                        // known whether a range is asked for.
                        if (mime == "application/x-mpegurl") {
                            buildPlaylist(mediaItem).also {
                                length = it.length
                                stream = it.stream
                            }
                        }
                    }

                    // The length given here may still be -1, or it may be the size of the
                    // rewritten playlist.
                    val range = RangeUtils.parseRange(headers?.get("range"), length)
                    if (range == null) {
                        val result = Response(
                            Response.Status.OK,
                            if (mime.startsWith("text")) "$mime;charset=utf-8" else mime,
                            stream ?: (URL(mediaItem.url).openConnection() as HttpURLConnection).apply {
                                connect()
                            }.inputStream,
                            length
                        )
                        RangeUtils.setContentLength(result, length)
                        return result
                    }

                    // A range is fetched on a connection of its own.
                    val rangeConnection = (URL(mediaItem.url).openConnection() as HttpURLConnection).apply {
                        requestMethod = "GET"
                        // When start equals end (a single byte), no Range header is sent and
                        // upstream returns the full body, which the skip loop below trims.
                        if (range.start < range.end) {
                            setRequestProperty("Range", "Bytes=${range.start}-${range.end}")
                        }
                        connect()
                    }
                    val responseCode = rangeConnection.responseCode
                    // A plain 200 from upstream is still answered as partial content: its body starts
                    // at byte 0, so the bytes before the range are skipped first.
                    if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                        val input = rangeConnection.inputStream
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            var skipped = 0L
                            // skip may return fewer bytes than asked for, so it is repeated; it
                            // stops at end of stream or when no progress is made.
                            while (skipped < range.start) {
                                val n = input.skip(range.start - skipped)
                                if (n <= 0) break
                                skipped += n
                            }
                        }
                        val result = Response(
                            Response.Status.PARTIAL_CONTENT,
                            if (mime.startsWith("text")) "$mime;charset=utf-8" else mime,
                            input,
                            range.end - range.start + 1
                        )
                        // The total after the slash is the probed or playlist length, not anything
                        // reported by this connection.
                        result.addHeader("Content-Range", "bytes ${range.start}-${range.end}/${length}")
                        RangeUtils.setContentLength(result, range.end - range.start + 1)
                        return result
                    }
                }
            }
        }

        // This is reached for a null URI, an unknown key, or an upstream status other than 200 or
        // 206.
        return super.serve(request)
    }

}
