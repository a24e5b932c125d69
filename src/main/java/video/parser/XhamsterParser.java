/*
 * Fetches the requested page with a desktop browser User-Agent, locates the window.initials
 * assignment and reads its videoModel object. Each key under sources.mp4, such as "720p", becomes
 * an MP4 entry with that height, and all entries share the title, duration and thumbnail. A JSON
 * or number error is printed and ends in an empty list, as does a non-200 reply or a missing
 * match.
 */
package video.parser;

import app.video.HttpFetcher;
import app.video.HttpResult;
import app.video.SiteConfig;
import app.video.VideoData;
import app.video.VideoParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class XhamsterParser implements VideoParser {
    /**
     * The pattern is greedy and works on one line, so the match ends at the last "}" on the line
     * that holds the assignment.
     */
    private final Pattern initialsPattern = Pattern.compile("window\\.initials=\\{.*\\}");

    @Override
    public List<VideoData> parse(SiteConfig site) throws IOException {
        String requestUrl = site.getRequestUrl();
        HttpResult response = HttpFetcher.fetch(requestUrl, Collections.singletonMap(
                "User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/122.0.0.0 Safari/537.36"
        ));
        if (response.getCode() == 200) {
            String body = response.getBody();
            if (body == null) {
                return new ArrayList<>();
            }

            Matcher ma = initialsPattern.matcher(body);
            if (ma.find()) {
                try{
                    List<VideoData> videos = new ArrayList<>();
                    String matchedContent = ma.group(0);
                    // Skip the "window.initials=" prefix
                    String json = matchedContent.substring(16);
                    JSONObject obj = new JSONObject(json);
                    obj = obj.getJSONObject("videoModel");
                    int duration = obj.getInt("duration");
                    String title = obj.getString("title");
                    String thumbURL = obj.getString("thumbURL");
                    JSONObject sources = obj.getJSONObject("sources");
                    JSONObject mp4 = sources.getJSONObject("mp4");
                    Iterator<String> it = mp4.keys();
                    while (it.hasNext()){
                        String key = it.next();
                        String url = mp4.getString(key);
                        // The key's last character is dropped, so "480p" gives height 480. Each
                        // entry stores the request URL in the position where other parsers pass
                        // the page URL.
                        videos.add(new VideoData(title, url, "video/mp4", site.getRequestUrl(), Integer.parseInt(key.substring(0, key.length() - 1)), duration, thumbURL, null));
                    }
                    return videos;
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                return new ArrayList<>();
            }
        }
        return new ArrayList<>();
    }

    @Override
    public boolean isSupportedUrl(String url) {
        return url.contains("xhamster.com");
    }

    @Override
    public boolean matches(SiteConfig site) {
        String requestUrl = site.getRequestUrl();
        return requestUrl != null && requestUrl.contains(".xhamster.com/videos");
    }
}
