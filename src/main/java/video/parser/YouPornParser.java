/*
 * Fetches the requested page with default headers, finds the playervars object and reads the
 * title, thumbnail, duration and media definitions from it. The URL of the first MP4 definition is
 * passed through resolveUrl and fetched with the WebView cookies for that URL. parseQualities
 * turns the JSON array that this returns into one MP4 entry per quality. Subclasses reuse this
 * flow by overriding resolveUrl and the URL checks.
 */
package video.parser;

import android.webkit.CookieManager;

import app.video.HttpFetcher;
import app.video.HttpHeaders;
import app.video.HttpResult;
import app.video.SiteConfig;
import app.video.VideoData;
import app.video.VideoParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouPornParser implements VideoParser {

    /**
     * The pattern is greedy and works on one line, so the object runs to the last "}" on the
     * matching line.
     */
    private final Pattern playerVarsPattern = Pattern.compile("playervars:\\s*\\{.*\\}");

    /**
     * Expects the reply to be a JSON array of objects with a numeric quality string and a
     * videoUrl, so {"quality":"720","videoUrl":...} gives height 720. A non-200 reply or a null
     * body gives an empty list.
     */
    private List<VideoData> parseQualities(String pageUrl, String title, String thumbUrl, int duration, HttpResult response) throws JSONException {
        if (response.getCode() == 200 && response.getBody() != null) {
            List<VideoData> result = new ArrayList<>();
            JSONArray array = new JSONArray(response.getBody());
            int count = array.length();
            for (int i = 0; i < count; i++) {
                JSONObject obj = array.optJSONObject(i);
                int quality = Integer.parseInt(obj.optString("quality"));
                String url = obj.optString("videoUrl");
                result.add(new VideoData(title, url, "video/mp4", pageUrl, quality, duration, thumbUrl, null));
            }
            return result;
        }
        return new ArrayList<>();
    }

    @Override
    public List<VideoData> parse(SiteConfig site) throws JSONException, IOException {
        String requestUrl = site.getRequestUrl();
        HttpResult response = HttpFetcher.fetch(requestUrl, HttpHeaders.defaults());
        if (response.getCode() == 200) {
            if (response.getBody() != null) {
                Matcher ma = playerVarsPattern.matcher(response.getBody());
                if (ma.find()) {
                    String group = ma.group(0);
                    if (group != null) {
                        // Skip the "playervars:" prefix
                        String jsonStr = group.substring(11);
                        if (jsonStr != null) {
                            group = jsonStr.trim();
                        }
                    }
                    String content = group;
                    if (content != null) {
                        JSONObject obj = new JSONObject(content);
                        String title = obj.optString("video_title");
                        String thumbUrl = obj.optString("image_url");
                        // video_duration is read as text and then converted, so it has to hold a
                        // whole number.
                        int duration = Integer.parseInt(obj.optString("video_duration"));
                        JSONArray medias = obj.optJSONArray("mediaDefinitions");
                        if (medias != null) {
                            int count = medias.length();
                            for (int i = 0; i < count; i++) {
                                // Only the first MP4 definition is used, because the method
                                // returns from inside the loop. If no definition is MP4, the
                                // result is an empty list.
                                if (Objects.equals(medias.optJSONObject(i).optString("format"), "mp4")) {
                                    String fetchUrl = resolveUrl(medias.optJSONObject(i).optString("videoUrl"));
                                    // The cookie comes from the Android WebView cookie store, so
                                    // the media request carries the cookies that WebView holds for
                                    // that URL.
                                    String cookie = CookieManager.getInstance().getCookie(fetchUrl);
                                    HttpResult videoResponse = HttpFetcher.fetch(fetchUrl, HttpHeaders.withCookie(cookie));
                                    return parseQualities(site.getPageUrl(), title, thumbUrl, duration, videoResponse);
                                }
                            }
                            return new ArrayList<>();
                        } else {
                            return new ArrayList<>();
                        }
                    } else {
                        return new ArrayList<>();
                    }
                } else {
                    return new ArrayList<>();
                }
            } else {
                return new ArrayList<>();
            }
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public boolean isSupportedUrl(String url) {
        return url.contains("youporn.com");
    }

    @Override
    public boolean matches(SiteConfig site) {
        String requestUrl = site.getRequestUrl();
        return requestUrl != null && requestUrl.startsWith("https://www.youporn.com/watch");
    }

    /**
     * This hook is applied to each media URL before it is fetched. The base version returns the
     * URL unchanged, and a subclass can override it to complete relative paths.
     */
    public String resolveUrl(String url) {
        return url;
    }
}
