package app.video;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.List;

import org.json.JSONException;

import extractor.NetworkException;
import extractor.ParseException;

public interface VideoParser {
    public boolean matches(SiteConfig config);

    public List<VideoData> parse(SiteConfig config) throws UnsupportedEncodingException, MalformedURLException, JSONException, ParseException, NetworkException;

    /**
     * Takes a raw URL, whereas matches() takes a whole SiteConfig.
     */
    boolean isSupportedUrl(String url);
}
