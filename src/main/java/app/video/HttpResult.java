/*
 * Holds an HTTP status code, optional body text and an optional exception, with equality and
 * hashing over all three.
 */
package app.video;

import kotlin.jvm.internal.Intrinsics;

public final class HttpResult {
    private final int code;
    private final String body;
    private final Exception exception;

    public HttpResult(int code, String body, Exception exception) {
        this.code = code;
        this.body = body;
        this.exception = exception;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getBody() {
        return this.body;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HttpResult)) {
            return false;
        }
        HttpResult httpResult = (HttpResult) obj;
        // Throwable does not override equals, so two results carrying separately created
        // exceptions are never equal.
        return this.code == httpResult.code && Intrinsics.areEqual(this.body, httpResult.body) && Intrinsics.areEqual(this.exception, httpResult.exception);
    }

    /**
     * A null body or exception adds 0. For example, code 200 with both null gives 200 * 31 * 31 =
     * 192200.
     */
    public int hashCode() {
        int i = this.code * 31;
        String str = this.body;
        int hashCode = (i + (str == null ? 0 : str.hashCode())) * 31;
        Exception exc = this.exception;
        return hashCode + (exc != null ? exc.hashCode() : 0);
    }

    public String toString() {
        return "HttpResult(code=" + this.code + ", result=" + this.body + ", exception=" + this.exception + ")";
    }
}
