/*
 * Describes a page to parse: a required page URL, plus an optional request URL, request headers
 * and already-fetched HTML. Instances compare by all four fields. The second constructor fills
 * omitted arguments with null according to a bit mask.
 */
package app.video;

import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SiteConfig {
    /**
     * May be null when no extra request headers are given.
     */
    private final Map<String, String> headers;
    private final String pageUrl;
    private final String requestUrl;
    private final String html;

    public SiteConfig(String pageUrl, String requestUrl, Map<String, String> headers, String html) {
        Intrinsics.checkNotNullParameter(pageUrl, "pageUrl");
        this.pageUrl = pageUrl;
        this.requestUrl = requestUrl;
        this.headers = headers;
        this.html = html;
    }

    public final Map<String, String> getHeaders() {
        return this.headers;
    }

    public final String getPageUrl() {
        return this.pageUrl;
    }

    public final String getRequestUrl() {
        return this.requestUrl;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SiteConfig)) {
            return false;
        }
        SiteConfig siteConfig = (SiteConfig) obj;
        // Headers are compared with Map.equals, so two maps with the same entries are equal even
        // if they are different map types.
        return Intrinsics.areEqual(this.pageUrl, siteConfig.pageUrl) && Intrinsics.areEqual(this.requestUrl, siteConfig.requestUrl) && Intrinsics.areEqual(this.headers, siteConfig.headers) && Intrinsics.areEqual(this.html, siteConfig.html);
    }

    public int hashCode() {
        int hashCode = this.pageUrl.hashCode() * 31;
        String str = this.requestUrl;
        int hashCode2 = (hashCode + (str == null ? 0 : str.hashCode())) * 31;
        Map<String, String> map = this.headers;
        int hashCode3 = (hashCode2 + (map == null ? 0 : map.hashCode())) * 31;
        String str2 = this.html;
        // A null requestUrl, headers or html each adds 0 before the next multiply by 31.
        return hashCode3 + (str2 != null ? str2.hashCode() : 0);
    }

    public String toString() {
        // Includes the full HTML, so the text can be as long as the page.
        return "SiteConfig(pageUrl=" + this.pageUrl + ", requestUrl=" + this.requestUrl + ", headers=" + this.headers + ", html=" + this.html + ")";
    }

    /**
     * Each set bit in mask replaces one optional argument with null: 2 for requestUrl, 4 for
     * headers, 8 for html. For example, mask 12 keeps requestUrl and nulls headers and html.
     * pageUrl is always passed through.
     */
    public SiteConfig(String pageUrl, String requestUrl, Map headers, String html, int mask, DefaultConstructorMarker marker) {
        this(pageUrl, (mask & 2) != 0 ? null : requestUrl, (mask & 4) != 0 ? null : headers, (mask & 8) != 0 ? null : html);
    }
}
