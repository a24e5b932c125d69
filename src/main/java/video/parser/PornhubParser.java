/*
 * Fetches the requested page with a mobile browser User-Agent, finds the flashvars script
 * assignment and parses the object literal in it as JSON. Each media definition in HLS format
 * becomes an entry that carries the video title, duration, thumbnail and the site's headers. A
 * missing request URL, a non-200 reply, an unmatched script or an absent media list yields an
 * empty list.
 */
package video.parser;

import android.util.Log;

import app.video.HttpFetcher;
import app.video.HttpResult;
import app.video.SiteConfig;
import app.video.VideoData;
import app.video.VideoParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PornhubParser implements VideoParser{

    @Override
    public List<VideoData> parse(SiteConfig site) throws JSONException, IOException {
        String requestUrl = site.getRequestUrl();
        if (requestUrl == null) {
            return new ArrayList<>();
        }
        HttpResult response = HttpFetcher.fetch(
                site.getRequestUrl(), Collections.singletonMap("User-Agent", "Mozilla/5.0 (Linux; U; Android 13; en-us; SM-G9910 Build/JOP24G) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/68.0.3440.91 Mobile Safari/537.36"));
        if (response.getCode() == 200) {
            // The pattern is greedy and works on one line, so the match runs to the last "}" on
            // the matching line, and only the full match is used afterwards.
            Pattern pa = Pattern.compile("var flashvars_.*\\S=\\S.*(\\{.*\\})");
            Matcher ma = pa.matcher(response.getBody());
            if (ma.find()) {
                String content = ma.group(0);
                if (content != null) {
                    // Everything before the first "{" is cut away, so the remaining text, such as
                    // "{"video_title":...}", can be handed to JSONObject.
                    content = content.substring(content.indexOf("{"));
                }
                Log.i("get_json_result", "parse: " + content);
                if (content != null) {
                    JSONObject obj = new JSONObject(content);
                    String title = obj.optString("video_title");
                    String durationStr = obj.optString("video_duration");
                    String thumbUrl = obj.optString("image_url");
                    JSONArray medias = obj.optJSONArray("mediaDefinitions");
                    if (medias != null) {
                        List<VideoData> videos = new ArrayList<>();
                        int count = medias.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject media = medias.getJSONObject(i);
                            String format = media.optString("format");
                            String videoUrl = media.optString("videoUrl");
                            // getString throws JSONException when quality is absent, and that
                            // exception leaves parse. The other fields use optString instead.
                            String quality = media.getString("quality");
                            // Qualities starting with "[" are skipped, so the parseInt call below
                            // receives a plain number such as "720". video_duration is converted
                            // the same way.
                            if (Objects.equals(format, "hls")
                                    && !quality.startsWith("[")) {
                                videos.add(new VideoData(title, videoUrl, "application/x-mpegurl",
                                        site.getPageUrl(), Integer.parseInt(quality), Integer.parseInt(durationStr),
                                        thumbUrl, site.getHeaders()));
                            }
                        }
                        return videos;
                    }
                }
            }
        }
        return new ArrayList<>();
    }

    @Override
    public boolean isSupportedUrl(String url) {
        return url.contains("pornhub.com");
    }

    @Override
    public boolean matches(SiteConfig site) {
        String requestUrl = site.getRequestUrl();
        // This check requires the viewkey query in the request URL, while isSupportedUrl accepts
        // any URL that contains the domain.
        return requestUrl != null && requestUrl.contains("view_video.php?viewkey=");
    }
}
