/*
 * Reuses the inherited page parsing unchanged and differs only in how relative media URLs are
 * completed and in which URLs count as video pages.
 */
package video.parser;

import app.video.SiteConfig;

public final class RedTubeParser extends YouPornParser {

    @Override
    public String resolveUrl(String url) {
        if (!url.startsWith("http")) {
            return "https://www.redtube.com" + url;
        }
        return url;
    }

    @Override
    public boolean isSupportedUrl(String url) {
        return url.contains("https://www.redtube.com");
    }

    @Override
    public boolean matches(SiteConfig site) {
        String requestUrl = site.getRequestUrl();
        if (requestUrl != null && !requestUrl.startsWith("https://www.redtube.com")) {
            return false;
        }
        // The whole URL must be the origin, a slash and digits only, so ".../12345" matches but
        // the same URL with a query does not.
        return requestUrl != null && requestUrl.matches("https://www\\.redtube\\.com/[0-9]*");
    }
}
