/*
 * Part of the stand-ins for the Google Cast framework and Amazon Fling in stubs/: their commands go to
 * the stand-in TV (StandInTv) as relay requests over loopback, and its status comes back as JSON. The
 * setting "standin.tv" (a system property, e.g. http://127.0.0.1:49152) points them at it; without it
 * they find no device.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class TvRelay {
    private TvRelay() {
    }

    /** The stand-in TV's address, or null when the setting is absent or not a loopback address. */
    public static String baseUrl() {
        String base = System.getProperty("standin.tv");
        if (base == null) return null;
        try {
            return InetAddress.getByName(new URL(base).getHost()).isLoopbackAddress() ? base : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static JSONObject get(String path) throws IOException {
        return call("GET", path, null);
    }

    public static JSONObject post(String path, Map<String, String> query) throws IOException {
        return call("POST", path, query);
    }

    private static JSONObject call(String method, String path, Map<String, String> query) throws IOException {
        String base = baseUrl();
        if (base == null) throw new IOException("no stand-in TV set");
        StringBuilder url = new StringBuilder(base).append(path);
        if (query != null && !query.isEmpty()) {
            char separator = '?';
            for (Map.Entry<String, String> e : query.entrySet()) {
                if (e.getValue() == null) continue;
                url.append(separator).append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
                separator = '&';
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(5000);
            int code = connection.getResponseCode();
            if (code != 200) throw new IOException("stand-in TV answered " + code);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                return new JSONObject(body.toString(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            connection.disconnect();
        }
    }
}
