package app.video;

import java.util.List;

/**
 * Lets a parser claim a site configuration and extract its list of videos.
 */
public interface VideoParser {
    public boolean matches(SiteConfig config);

    public List<VideoData> parse(SiteConfig config) throws Exception;

    boolean isSupportedUrl(String url);
}
