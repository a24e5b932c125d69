/*
 * Works with HLS playlists by resolving relative entries against the playlist address and reading
 * variant streams with their heights from a master playlist. It also finds the base address that
 * serves a playlist's first relative entry. parseVariants and findPlaylistBase fetch the playlist
 * through HttpFetcher. They then pass relative lines to resolveUrl or findBaseUrl, and findBaseUrl
 * probes candidate addresses with further HTTP requests.
 */
package app.video

import java.net.HttpURLConnection
import java.net.URL

object PlaylistUtils {

    /**
     * Cuts one trailing path piece from the base for each slash in the segment, then appends the
     * segment. For example, base a/b/c/list.m3u8 with x/y.ts (one slash) cuts at the last slash to
     * a/b/c/ and gives a/b/c/x/y.ts.
     */
    fun resolveUrl(urlBase: String, urlSeg: String): String {
        var baseDir: String? = urlBase
        val slash = '/'
        var index: Int
        var slashCount = 0
        var offset = 0

        // count the slashes in the segment
        while (true) {
            index = urlSeg.indexOf(slash, offset)
            if (index != -1) {
                offset = index + 1
                slashCount++
            } else {
                break;
            }
        }

        // With no slash this just replaces the base's file name, so a/b/list.m3u8 with seg.ts
        // gives a/b/seg.ts.
        if (slashCount == 0) {
            var dir = baseDir!!.substring(0, baseDir.lastIndexOf(slash));
            if (!dir.endsWith(slash)) {
                dir += slash;
            }
            return dir + urlSeg;
        }

        // go back in the base as many slashes as the segment has
        var seenSlashes = 0;
        for (rt in urlBase.length - 1 downTo 0) {
            if (urlBase[rt] == slash) seenSlashes++;
            if (seenSlashes == slashCount) {
                var dir = urlBase.substring(0, rt)
                if (!dir.endsWith(slash)) dir += slash
                var seg = urlSeg
                if (seg.startsWith(slash)) seg = seg.substring(1)
                return dir + seg
            }
        }
        // Reached only when the base has fewer slashes than the segment.
        return "";
    }

    /**
     * Removes one path level per pass and probes that level plus subDir. Stops at the first HTTP
     * 200. Each pass is a network request.
     */
    private fun findBaseUrl(playlistUrl: String, subDir: String): String {
        var result = playlistUrl;
        try {
            while (true) {
                val link = result.lastIndexOf("/")
                // Running out of slashes before any probe returns 200 ends the search with an
                // empty string.
                if (link < 0) {
                    return ""
                }
                result = result.substring(0, link)
                if (result.endsWith("/")) {
                    result = result.substring(0, result.length - 1)
                }

                val currentUrl: String = if ((subDir.startsWith("/"))) {
                    "$result$subDir"
                } else {
                    "$result/$subDir"
                }
                val connection = URL(currentUrl).openConnection() as HttpURLConnection
                connection.connect()
                val code = connection.responseCode
                connection.disconnect()

                if (code == HttpURLConnection.HTTP_OK) {
                    break;
                }
            }
        } catch (e: Exception) {
            // Any URL or network error during probing also yields an empty string.
            return ""
        }
        return result
    }

    /**
     * Returns null when the response is not 200 or has no body. Otherwise it returns one entry per
     * stream-info line.
     */
    fun parseVariants(url: String): List<EmbedM3UInfo>? {
        val list = mutableListOf<EmbedM3UInfo>()
        val response = HttpFetcher.fetch(url, null)
        return if (response.code == HttpURLConnection.HTTP_OK) {
            response.body?.split("\n")?.let {
                var index = 0
                while (index < it.size) {
                    if (it[index].startsWith("#EXT-X-STREAM-INF")) {
                        val pattern = "RESOLUTION="
                        val size = TextUtils.substringBetween(it[index], pattern, ",")
                        // The height is the text after x in the resolution, so RESOLUTION=1280x720
                        // gives 720. A non-numeric value throws NumberFormatException.
                        val height = size.substring(size.indexOf("x") + 1).toInt()
                        // the variant's address is on the following line
                        val trimmedLine = it[++index].trim()
                        // Addresses starting with http are kept as they are, and all others are
                        // resolved against the master playlist address.
                        if (trimmedLine.startsWith("http")) {
                            list.add(EmbedM3UInfo(trimmedLine, height))
                        } else {
                            list.add(EmbedM3UInfo(resolveUrl(url, trimmedLine), height))
                        }
                    }
                    index++
                }
                list
            }
        } else {
            null
        }
    }

    /**
     * Returns null when the first non-comment line is an absolute address and the probed base when
     * it is relative. It returns an empty string on a non-200 response or any exception.
     */
    fun findPlaylistBase(url: String): String? {
        var subDir: String? = ""
        try {
            val response = HttpFetcher.fetch(url, null)
            if (response.code == HttpURLConnection.HTTP_OK) {
                val strings = response.body?.split("\n")
                for (chunk in strings!!) {
                    if (chunk.startsWith("#")) continue
                    if (chunk.startsWith("http")) return null
                    // Only the first non-comment line is used. If there is none, subDir stays
                    // empty and each probe targets the parent directory itself.
                    subDir = chunk.trim()
                    break
                }
                return findBaseUrl(url, subDir!!)
            }
        } catch (e: Exception) {
        }
        return ""
    }
}
