/*
 * Wraps a NanoHTTPD server so that subclasses answer requests through their own Request and
 * Response types. Each incoming session becomes a Request holding its URI and headers. That
 * Request is passed to serve, and the NanoHTTPD response inside the returned Response is sent
 * back. start begins listening on the port given at construction, and stop ends it.
 */
package app.player;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * A small HTTP server on NanoHTTPD: subclasses answer each request in serve; the default answer is
 * 404.
 */
public class HttpServer {
    private final NanoHTTPD server;

    public HttpServer(int port) {
        // This anonymous subclass forwards every session to the outer serve, so overriding serve
        // in a subclass changes every answer.
        server = new NanoHTTPD(port) {
            @Override
            public NanoHTTPD.Response serve(IHTTPSession session) {
                return HttpServer.this.serve(new Request(session.getUri(), session.getHeaders())).response;
            }
        };
    }

    public void start() {
        try {
            // Listens on a daemon thread with NanoHTTPD's default read timeout. If binding fails,
            // the exception is only printed and start returns normally.
            server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        server.stop();
    }

    public Response serve(Request request) {
        // The default answer is a 404 with the 9-byte plain-text body "Not Found".
        byte[] body = "Not Found".getBytes(StandardCharsets.UTF_8);
        return new Response(Response.Status.NOT_FOUND, "text/plain", new ByteArrayInputStream(body), body.length);
    }

    public static final class Request {
        private final String uri;
        private final Map<String, String> headers;

        public Request(String uri, Map<String, String> headers) {
            this.uri = uri;
            this.headers = headers;
        }

        public String getUri() {
            return uri;
        }

        /**
         * Header names are lower case.
         */
        public Map<String, String> getHeaders() {
            return headers;
        }
    }

    public static final class Response {
        /**
         * Built once in the constructor; addHeader changes it before serve hands it back.
         */
        private final NanoHTTPD.Response response;

        /**
         * A negative length sends the body chunked.
         */
        public Response(Status status, String mimeType, InputStream data, long length) {
            // A length of zero or more sends a fixed-length body of exactly that many bytes from
            // data.
            response = length < 0
                    ? NanoHTTPD.newChunkedResponse(status.status, mimeType, data)
                    : NanoHTTPD.newFixedLengthResponse(status.status, mimeType, data, length);
        }

        public void addHeader(String name, String value) {
            response.addHeader(name, value);
        }

        /**
         * Three statuses cover full, partial and missing answers; each maps to the NanoHTTPD
         * status of the same name.
         */
        public enum Status {
            OK(NanoHTTPD.Response.Status.OK),
            PARTIAL_CONTENT(NanoHTTPD.Response.Status.PARTIAL_CONTENT),
            NOT_FOUND(NanoHTTPD.Response.Status.NOT_FOUND);

            private final NanoHTTPD.Response.Status status;

            Status(NanoHTTPD.Response.Status status) {
                this.status = status;
            }
        }
    }
}
