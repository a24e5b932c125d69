/*
 * Each call builds a new mutable map, so a caller can add to it without affecting other requests.
 * A null user agent, referer or cookie just leaves that header out.
 */
package app.video;

import java.util.HashMap;
import java.util.Map;

/**
 * Request headers for the site parsers: the browser's user agent, plus a referer or cookie.
 */
public final class HttpHeaders {
    private HttpHeaders() {
    }

    public static Map<String, String> defaults() {
        Map<String, String> headers = new HashMap<>();
        // Read on every call rather than cached, so a user agent set later is picked up.
        String userAgent = VideoService.Companion.getUserAgent();
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
        return headers;
    }

    /**
     * Starts from defaults, so User-Agent is kept beside the added header.
     */
    public static Map<String, String> withReferer(String referer) {
        Map<String, String> headers = defaults();
        if (referer != null) {
            headers.put("Referer", referer);
        }
        return headers;
    }

    public static Map<String, String> withCookie(String cookie) {
        Map<String, String> headers = defaults();
        if (cookie != null) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }
}
