package app.video

import java.net.HttpURLConnection
import java.net.URL

object PlaylistUtils {

    fun resolveUrl(urlBase: String, urlSeg: String): String {
        var url_base_dir: String? = urlBase
        val c = '/'
        var index: Int
        var indexc = 0
        var offset = 0

        // count the slashes in the segment
        while (true) {
            index = urlSeg.indexOf(c, offset)
            if (index != -1) {
                offset = index + 1
                indexc++
            } else {
                break;
            }
        }

        if (indexc == 0) {
            var F = url_base_dir!!.substring(0, url_base_dir.lastIndexOf(c));
            if (!F.endsWith(c)) {
                F += c;
            }
            return F + urlSeg;
        }

        // go back in the base as many slashes as the segment has
        var idxc = 0;
        // Scans back to index 0. Returns empty when the base has fewer slashes than the segment.
        for (rt in urlBase.length - 1 downTo -1 + 1) {
            if (urlBase[rt] == c) idxc++;
            if (idxc == indexc) {
                var dir = urlBase.substring(0, rt)
                if (!dir.endsWith(c)) dir += c
                var seg = urlSeg
                if (seg.startsWith(c)) seg = seg.substring(1)
                return dir + seg
            }
        }
        return "";
    }

    /**
     * Removes one path level per pass and probes that level plus sub_dir. Stops at the first HTTP
     * 200. Each pass is a network request.
     */
    private fun findBaseUrl(url_list: String, sub_dir: String): String {
        var result = url_list;
        try {
            while (true) {
                val link = result.lastIndexOf("/")
                if (link < 0) {
                    return ""
                }
                result = result.substring(0, link)
                if (result.endsWith("/")) {
                    result = result.substring(0, result.length - 1)
                }

                val current_url: String = if ((sub_dir.startsWith("/"))) {
                    "$result$sub_dir"
                } else {
                    "$result/$sub_dir"
                }
                val connection = URL(current_url).openConnection() as HttpURLConnection
                connection.connect()
                val code = connection.responseCode
                connection.disconnect()

                if (code == HttpURLConnection.HTTP_OK) {
                    break;
                }
            }
        } catch (e: Exception) {
            // Any failure, including a bad URL or I/O error, yields an empty string.
            return ""
        }
        return result
    }

    /**
     * Returns null on a non-200 response or a missing body.
     */
    fun parseVariants(url: String): List<EmbedM3UInfo>? {
        val list = mutableListOf<EmbedM3UInfo>()
        val c = HttpFetcher.fetch(url, null)
        return if (c.code == HttpURLConnection.HTTP_OK) {
            c.body?.split("\n")?.let {
                var index = 0
                while (index < it.size) {
                    if (it[index].startsWith("#EXT-X-STREAM-INF")) {
                        val pattern = "RESOLUTION="
                        val size = TextUtils2.substringBetween(it[index], pattern, ",")
                        // For RESOLUTION=1280x720 the height after 'x' is 720. A non-numeric value
                        // throws.
                        val y = size.substring(size.indexOf("x") + 1).toInt()
                        // the variant's address is on the following line
                        val trimmedLine = it[++index].trim()
                        if (trimmedLine.startsWith("http")) {
                            list.add(EmbedM3UInfo(trimmedLine, y))
                        } else {
                            list.add(EmbedM3UInfo(resolveUrl(url, trimmedLine), y))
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
     * Returns null when the first non-comment line is absolute and empty on failure. If there are
     * no such lines, subDir stays empty.
     */
    fun findPlaylistBase(url: String): String? {
        var subDir: String? = ""
        try {
            val c = HttpFetcher.fetch(url, null)
            if (c.code == HttpURLConnection.HTTP_OK) {
                val strings = c.body?.split("\n")
                for (chunk in strings!!) {
                    if (chunk.startsWith("#")) continue
                    if (chunk.startsWith("http")) return null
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
