/*
 * Fetches the page URL without extra headers and reads the player setup calls in its script:
 * title, thumbnail, low and high MP4 URLs and an HLS master playlist. It also reads the
 * og:duration meta tag. The result lists the low stream, then the high stream, then one entry per
 * HLS variant, and each part appears only if its call is found. A non-200 reply or a null body
 * gives an empty list.
 */
package video.parser;

import app.video.VideoHeightRetriever;
import app.video.EmbedM3UInfo;
import app.video.HttpFetcher;
import app.video.HttpResult;
import app.video.PlaylistUtils;
import app.video.SiteConfig;
import app.video.TextUtils;
import app.video.VideoData;
import app.video.VideoParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class XvideosParser implements VideoParser {

    /**
     * Each of these patterns captures greedily up to the last "')" on its line. The code then uses
     * the whole match and takes the text between its first two single quotes.
     */
    private final Pattern lowVideoPattern = Pattern.compile("setVideoUrlLow\\('(.*)'\\)");
    private final Pattern highVideoPattern = Pattern.compile("setVideoUrlHigh\\('(.*)'\\)");
    private final Pattern hlsPattern = Pattern.compile("setVideoHLS\\('(.*)'\\)");
    private final Pattern thumbPattern = Pattern.compile("setThumbUrl\\('(.*)'\\)");
    private final Pattern titlePattern = Pattern.compile("setVideoTitle\\('(.*)'\\)");
    private final Pattern durationPattern = Pattern.compile("<meta property=\"og:duration\" content=\"([0-9]+)\"");

    /**
     * Expands an HLS master playlist into one entry per variant, taking each variant's URL and
     * height from PlaylistUtils. A null variant list gives an empty result.
     */
    private List<VideoData> buildHlsVideos(String url, String title, String pageUrl, int duration,
            String thumbUrl) {
        List<EmbedM3UInfo> videos = PlaylistUtils.INSTANCE.parseVariants(url);
        List<VideoData> result = new ArrayList<>();
        if (videos != null) {
            for (EmbedM3UInfo video : videos
            ) {
                result.add(new VideoData(title, video.getUrl(), "application/x-mpegurl", pageUrl, video.getHeight(), duration, thumbUrl, null));
            }
        }
        return result;
    }

    @Override
    public List<VideoData> parse(SiteConfig site) throws IOException {
        HttpResult response = HttpFetcher.fetch(site.getPageUrl(), null);
        if (response.getCode() == 200) {
            if (response.getBody() != null) {
                String title = "";
                Matcher titleMatcher = titlePattern.matcher(response.getBody());
                if (titleMatcher.find()) {
                    String group = titleMatcher.group(0);
                    if (group != null) {
                        title = TextUtils.substringBetween(group, "'", "'");
                    }
                }
                // Duration stays 0 when no og:duration tag exists. It becomes null only if the
                // tag's content can't be cut out, and every use below maps null back to 0.
                Integer duration = 0;
                Matcher durationMatcher = durationPattern.matcher(response.getBody());
                if (durationMatcher.find()) {
                    String group = durationMatcher.group(0);
                    if (group != null) {
                        String durationStr = TextUtils.substringBetween(group, "content=\"", "\"");
                        if (durationStr != null) {
                            duration = Integer.parseInt(durationStr);
                        } else {
                            duration = null;
                        }
                    } else {
                        duration = null;
                    }
                }
                // thumbUrl stays null when no setThumbUrl call is present, and the entries then
                // get a null thumbnail.
                String thumbUrl = null;
                Matcher thumbMatcher = thumbPattern.matcher(response.getBody());
                if (thumbMatcher.find()) {
                    String group = thumbMatcher.group(0);
                    if (group != null) {
                        thumbUrl = TextUtils.substringBetween(group, "'", "'");
                    } else {
                        thumbUrl = null;
                    }
                }
                List<VideoData> result = new ArrayList<>();
                Matcher lowUrlMatcher = lowVideoPattern.matcher(response.getBody());
                if (lowUrlMatcher.find()) {
                    String group = lowUrlMatcher.group(0);
                    String lowUrl = "";
                    if (group != null) {
                        lowUrl = TextUtils.substringBetween(group, "'", "'");
                    }
                    // The height comes from VideoHeightRetriever with 240 given as the second
                    // argument, and the high stream below passes 360 instead.
                    result.add(new VideoData(title, lowUrl, "video/mp4", site.getPageUrl(),
                            VideoHeightRetriever.extractVideoHeight(lowUrl, 240),
                            duration != null ? duration.intValue() : 0,
                            thumbUrl, null));
                }
                Matcher highUrlMatcher = highVideoPattern.matcher(response.getBody());
                if (highUrlMatcher.find()) {
                    String group = highUrlMatcher.group(0);
                    String highUrl = "";
                    if (group != null) {
                        highUrl = TextUtils.substringBetween(group, "'", "'");
                    }
                    result.add(new VideoData(title, highUrl, "video/mp4", site.getPageUrl(),
                            VideoHeightRetriever.extractVideoHeight(highUrl, 360),
                            duration != null ? duration : 0,
                            thumbUrl, null));
                }
                Matcher hlsUrlMatcher = hlsPattern.matcher(response.getBody());
                if (hlsUrlMatcher.find()) {
                    String group = hlsUrlMatcher.group(0);
                    if (group != null) {
                        // Unlike the MP4 entries, HLS entries are added only when a URL can be
                        // taken from between the quotes.
                        int durationValue = duration != null ? duration : 0;
                        String hlsUrl = TextUtils.substringBetween(group, "'", "'");
                        if (hlsUrl != null) {
                            result.addAll(buildHlsVideos(hlsUrl, title, site.getPageUrl(), durationValue, thumbUrl));
                        }
                    }
                }
                return result;
            }
            return new ArrayList<>();
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public boolean isSupportedUrl(String url) {
        return url.contains("xvideos.com") || url.contains("xnxx.com");
    }

    @Override
    public boolean matches(SiteConfig site) {
        String requestUrl = site.getRequestUrl();
        // Only www video paths on the two domains pass this check, while isSupportedUrl accepts
        // any URL that contains either domain.
        return (requestUrl != null && requestUrl.startsWith("https://www.xvideos.com/video")) || (requestUrl != null && requestUrl.startsWith("https://www.xnxx.com/video"));
    }
}
