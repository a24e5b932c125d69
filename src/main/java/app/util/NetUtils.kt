/*
 * Network helpers for URL parsing, a GET returning the body text, a POST and a hand-written
 * SUBSCRIBE over a raw Socket, and an ACTION_VIEW chooser launcher. POST and SUBSCRIBE both return
 * the status code paired with an HttpRequest that holds the reply. Failures are absorbed rather
 * than thrown: GET, POST and SUBSCRIBE return null, the URL helpers fall back to an empty string
 * or their input, and the chooser only logs.
 */
@file:JvmName("NetUtils")

package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import casttotv.casttochromecast.tvcast.R
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.net.HttpURLConnection
import java.net.HttpURLConnection.HTTP_OK
import java.net.Socket
import java.net.URL
import app.util.LogKt.logDebug

/**
 * A malformed URL yields an empty string rather than an exception.
 */
fun getHost(url: String): String {
    try {
        return URL(url).host
    } catch (e: Exception) {
    }

    return ""
}

fun getFaviconUrl(url: String): String {
    try {
        val urlObj = URL(url)
        val protocol = urlObj.protocol
        val host = urlObj.host
        return "${protocol}://${host}/favicon.ico"
    } catch (e: Exception) {
    }
    return url
}

// Returns the part before the last '/'
fun substringBeforeSlash(u: String?): String? {
    val str = u ?: return null
    if (str.isEmpty()) {
        return null
    }
    val slashIndex: Int = str.lastIndexOf("/")
    // For "a/b/c" this returns "a/b", for "/x" an empty string, and for a string with no slash
    // null.
    return if (slashIndex >= 0) { str.substring(0, slashIndex) } else { null }
}

fun httpGet(url: String, headers: Map<String, String>? = null): String? {
    var httpconn: HttpURLConnection? = null
    var result: String? = null
    try {
        val url = URL(url)
        httpconn = url.openConnection() as HttpURLConnection
        // Request properties must be set before connect(), since they cannot be changed once
        // connected.
        if (!headers.isNullOrEmpty()) {
            for (entry in headers.entries) {
                httpconn.setRequestProperty(entry.key, entry.value)
            }
        }
        httpconn.connect()

        // HttpURLConnection throws when the inputStream is read after an error status, so any
        // non-success reply ends in the catch and returns null.
        val input = httpconn.inputStream
        val responseString = IoUtils.readText(input)
        result = responseString
        IoUtils.closeQuietly(httpconn.inputStream)
    } catch (e: Exception) {
        // A failed read leaves nothing to reuse: the connection and its stream are let go.
        httpconn?.disconnect()
    }
    return result
}

fun httpPost(url: String, headers: Map<String, String>? = null, body: ByteArray? = null): Pair<Int, HttpRequest?>? {

    try {
        val realUrl = URL(url)
        val httpURLConnection = realUrl.openConnection() as HttpURLConnection
        if (null != headers) {
            for ((key, value) in headers) {
                httpURLConnection.setRequestProperty(key, value);
            }
        }
        // Method, doOutput and timeouts are set before connect(); the 20000 ms limit applies
        // separately to connecting and to reading.
        httpURLConnection.requestMethod = "POST"
        httpURLConnection.doOutput = true
        httpURLConnection.connectTimeout = 20000
        httpURLConnection.readTimeout = 20000
        httpURLConnection.connect()
        // The body is written after connect() but before responseCode is read, which waits for the
        // server's reply.
        if (null != body) {
            val writer = httpURLConnection.outputStream
            writer.write(body);
            writer.flush()
        }

        // Open communications link (network traffic occurs here).
        val responseCode = httpURLConnection.responseCode

        if (responseCode == HTTP_OK) {
            val input = httpURLConnection.inputStream
            val responseString = IoUtils.readText(input)

            val req = HttpRequest().apply {
                // The response body is kept in the field named request.
                request = responseString
                statusCode = responseCode
            }

            IoUtils.closeQuietly(httpURLConnection.inputStream)
            return Pair(responseCode, req)
        } else {
            // Any other status: only the code is returned
            val req = HttpRequest().apply {
                statusCode = responseCode
            }
            return Pair(responseCode, req)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // Null means the exchange failed, unlike a Pair carrying a non-200 code.
        return null
    }
}

fun subscribe(url: String, headersParam: Map<String, String>?): Pair<Int, HttpRequest?>? {
    var socket: Socket? = null
    try {
        val uri = Uri.parse(url)

        // Uri gives a port of -1 when the URL names none, and Socket rejects it, so such a URL
        // ends in the catch and returns null.
        socket = Socket(uri.host, uri.port)
        // Autoflush only acts on println, and every write here uses print, so nothing is sent
        // until the flush after the blank line.
        val writer = PrintWriter(OutputStreamWriter(socket.getOutputStream()), true)

        // 发送请求
        writer.print("SUBSCRIBE")
        writer.print(" ")
        writer.print(uri.path)
        // The query is appended only when present: /x?y=1 keeps "?y=1", while /x gets nothing.
        writer.print(if (uri.query.isNullOrEmpty()) ("") else { "?${uri.query}"})
        writer.print(" ")
        writer.print("HTTP/1.1")
        writer.print("\r\n")
        // The port is always written into Host, e.g. "Host:h:8080".
        writer.print("Host:${uri.host}:${uri.port}")

        writer.print("\r\n")

        if (headersParam != null) {
            for (entry in headersParam.entries) {
                val header = "${entry.key}:${entry.value}"
                logDebug("write_header", header)
                writer.print(header)
                writer.print("\r\n")
            }
        }

        // 空一行就是分隔符
        writer.print("\r\n");
        writer.flush();

        // 接收回应
        val sb = StringBuilder()
        val read = BufferedReader(InputStreamReader(socket.getInputStream()))

        val response = read.readLine() ?: return null

        // For "HTTP/1.1 200 OK" the second token, 200, becomes the status code.
        val firstHeader = response.split(" ")
        val statusCode = firstHeader?.get(1)?.toInt()

        val headers = HashMap<String, String>()
        while (true) {
            val line = read.readLine() ?: break
            // A SUBSCRIBE response has no body, so the blank line after the headers ends it, even
            // when the server keeps the connection open.
            if (line == "") {
                break
            }
            // Split at the first colon, so a value holding more colons stays whole. The value
            // keeps any space after the colon, lines without a colon are not stored as headers,
            // and a repeated name keeps its last value.
            if (line.contains(":")) {
                val index = line.indexOf(":")
                val key = line.substring(0, index)
                val value = line.substring(index + 1)

                headers[key] = value
            }
            // Line ends are stripped, so the headers are joined with no separator.
            sb.append(line)
        }

        val req = HttpRequest().apply {
            request = sb.toString()
            this.headers = headers
        }
        return Pair(statusCode!!, req)
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    } finally {
        // The socket is closed on every path, including the early return when no status line
        // arrives.
        IoUtils.closeQuietly(socket)
    }
}

/**
 * 打开文件
 *
 * @param url 文件地址
 */
fun openWithChooser(url: String, context: Context, mimeType: String) {
    val intent = Intent(Intent.ACTION_VIEW)
    val uri = Uri.parse(url)
    /* 设置intent的data和Type属性。 */
    intent.setDataAndType(uri, mimeType)

    try {
        // The chooser asks the user to pick an app each time, with R.string.ig as its title. If no
        // activity can handle the intent, the error is only logged.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.ig)))
    } catch (e: Exception) {
        val msg = e.localizedMessage
        if(msg != null) {
            logDebug("start_error", msg)
        }
    }
}
