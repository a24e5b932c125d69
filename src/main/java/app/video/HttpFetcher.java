/*
 * Performs a blocking GET through one shared OkHttpClient and wraps the status code and body text
 * in an HttpResult. The exception slot of the result is always null here, because failures are
 * thrown as IOException instead.
 */
package app.video;

import java.io.IOException;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class HttpFetcher {

    /**
     * Shared by every call, so OkHttp can pool connections across fetches.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static HttpResult fetch(String url, Map<String, String> headers) throws IOException {
        String str;
        Intrinsics.checkNotNullParameter(url, "url");
        Request.Builder builder = new Request.Builder().url(url);
        // headers may be null. addHeader keeps repeated names instead of replacing them.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // execute blocks the calling thread until the response arrives, so on Android this cannot
        // run on the main thread.
        Response response = client.newCall(builder.build()).execute();
        // An unsuccessful response returns only its status code; it is closed unread.
        if (!response.isSuccessful()) {
            response.close();
            return new HttpResult(response.code(), null, null);
        }
        int code = response.code();
        ResponseBody body = response.body();
        if (body != null) {
            // string() reads the whole body into memory and closes it.
            str = body.string();
        } else {
            str = null;
        }
        return new HttpResult(code, str, null);
    }
}
