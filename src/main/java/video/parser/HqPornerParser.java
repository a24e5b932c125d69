/*
 * Loads the requested page with Jsoup, takes the first iframe on it, and fetches that iframe's
 * source with the page URL as referer. In the iframe body it finds a video tag whose attributes
 * carry backslash-escaped quotes, then pulls out the poster and each source's src and title. Each
 * source becomes an MP4 entry whose height comes from a title such as "1080p". A missing iframe, a
 * non-200 reply, a null body or an absent video tag all end in an empty list.
 */
package video.parser;

import app.util.LogKt;

import app.video.HttpFetcher;
import app.video.HttpHeaders;
import app.video.HttpResult;
import app.video.SiteConfig;
import app.video.VideoData;
import app.video.VideoParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public final class HqPornerParser implements VideoParser {

    // Prefixes URLs that do not start with "http" with "https:"
    private String withScheme(String url) {
        return !url.startsWith("http") ? "https:" + url : url;
    }

    @Override
    public List<VideoData> parse(SiteConfig site) throws Exception {
        String iframeUrl;
        String requestUrl = site.getRequestUrl();
        Document doc = Jsoup.connect(requestUrl).get();
        Elements iframes = doc.select("iframe");
        String title = doc.title();
        if (iframes.size() > 0) {
            iframeUrl = iframes.get(0).attr("src");
            // Only protocol-relative src values are completed here, and any other relative form is
            // fetched as it stands.
            if (iframeUrl.startsWith("//")) {
                iframeUrl = "https:" + iframeUrl;
            }
            HttpResult response = HttpFetcher.fetch(iframeUrl, HttpHeaders.withReferer(site.getPageUrl()));
            if (response.getCode() == 200) {
                String body = response.getBody();
                if (body != null) {
                    // The pattern is greedy and has no DOTALL flag, so the match runs from the
                    // first "<video" to the last "</video>" on a single line.
                    Matcher ma = Pattern.compile("<video.*></video>").matcher(body);
                    if (ma.find()) {
                        String videoContent = ma.group(0);
                        if (videoContent == null) {
                            return new ArrayList<>();
                        }
                        // This matches a literal backslash followed by non-space text, so the
                        // capture keeps the escaped quotes that the replace below strips. With no
                        // poster the value is "", and no scheme is added to it later.
                        ma = Pattern.compile("poster=(\\\\\\S+)").matcher(videoContent);
                        String group = !ma.find() ? "" : ma.group(1);
                        if (group != null) {
                            group = group.replace("\\\"", "");
                        }
                        LogKt.logDebug("get_hq_info", "poster: " + group);
                        Matcher sourceMa = Pattern.compile("<source.*?/>").matcher(videoContent);
                        Pattern srcPa = Pattern.compile("src=(\\S+)");
                        Pattern titlePa = Pattern.compile("title=(\\S+)");
                        // This set holds the heights already emitted, so a second source with the
                        // same title label is skipped even if its src differs.
                        HashSet<String> distinctSrc = new HashSet<>();
                        List<VideoData> result = new ArrayList<>();
                        while (sourceMa.find()) {
                            String sourceContent = sourceMa.group(0);
                            if (sourceContent == null) {
                                continue;
                            }
                            ma = srcPa.matcher(sourceContent);
                            String src = !ma.find() ? "" : ma.group(1);
                            if (src != null) {
                                src = src.replace("\\\"", "");
                            }
                            ma = titlePa.matcher(sourceContent);
                            // A source without a title is treated as "720p". The last character is
                            // cut off when the entry is built, so "720p" becomes height 720.
                            String heightStr = !ma.find() ? "720p" : ma.group(1);
                            if (heightStr != null) {
                                heightStr = heightStr.replace("\\\"", "");
                            }
                            // Sources whose src or title end up empty after the escaped quotes are
                            // removed are dropped instead of producing an entry.
                            if (src == null || src.length() == 0 || heightStr == null || heightStr.length() == 0) {
                                continue;
                            }
                            if (distinctSrc.contains(heightStr)) {
                                continue;
                            }
                            distinctSrc.add(heightStr);
                            src = withScheme(src);
                            if (group == null) {
                                group = "";
                            }
                            // Entries get duration 0 and null headers, and the poster has a scheme
                            // added only when it is non-empty.
                            result.add(new VideoData(title, src, "video/mp4", site.getPageUrl(),
                                    Integer.parseInt(heightStr.substring(0, heightStr.length() - 1)), 0,
                                    group.length() == 0 ? group : withScheme(group), null));
                        }
                        return result;
                    }
                }
            }
            return new ArrayList<>();
        }
        return new ArrayList<>();
    }

    @Override
    public boolean isSupportedUrl(String url) {
        return url.startsWith("https://hqporner.com/") || url.startsWith("https://m.hqporner.com/");
    }

    @Override
    public boolean matches(SiteConfig site) {
        String requestUrl = site.getRequestUrl();
        return requestUrl != null && requestUrl.matches("https://(m\\.)*hqporner\\.com/.*\\.html");
    }
}
