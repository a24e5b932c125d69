package video.parser;

import app.video.SiteConfig;
import app.video.UrlMatcher;
import app.video.VideoData;
import app.video.VideoParser;

import java.util.ArrayList;
import java.util.List;

/**
 * YouTube watch and shorts pages. Their streams are signed inside the player and cannot be cast
 * from the page, so this parser finds nothing there; being first, it also keeps the generic
 * sniffing off those pages, whose requests are only pieces of the stream.
 */
public final class YoutubeParser implements VideoParser {

    @Override
    public boolean isSupportedUrl(String url) {
        return UrlMatcher.isYoutubeUrl(url);
    }

    @Override
    public boolean matches(SiteConfig site) {
        return UrlMatcher.isYoutubeUrl(site.getPageUrl());
    }

    @Override
    public List<VideoData> parse(SiteConfig site) {
        return new ArrayList<>();
    }
}
