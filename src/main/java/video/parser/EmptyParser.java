/*
 * A parser that never claims a site or URL, since both checks return false, and that yields a new
 * empty list whenever it is asked to parse.
 */
package video.parser;

import app.video.SiteConfig;
import app.video.VideoData;
import app.video.VideoParser;

import java.util.ArrayList;
import java.util.List;

public final class EmptyParser implements VideoParser {

    @Override
    public List<VideoData> parse(SiteConfig site) {
        return new ArrayList<>();
    }

    @Override
    public boolean isSupportedUrl(String url) {
        return false;
    }

    @Override
    public boolean matches(SiteConfig site) {
        return false;
    }
}
