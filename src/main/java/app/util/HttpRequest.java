package app.util;

import java.util.Map;

/**
 * A mutable holder. headers, url and request (the response body) stay null until they are set, and
 * statusCode starts at 0.
 */
public final class HttpRequest {
    private Map<String, String> headers;
    private int statusCode;
    private String url;
    private String request;

    public final String getRequest() {
        return this.request;
    }

    public final void setRequest(String request) {
        this.request = request;
    }

    public final int getStatusCode() {
        return this.statusCode;
    }

    public final Map<String, String> getHeaders() {
        return this.headers;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
