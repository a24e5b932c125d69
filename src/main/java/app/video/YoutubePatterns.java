/*
 * Holds two YouTube URL regexes, compiled once when the class loads and shared by all callers.
 */
package app.video;

import java.util.regex.Pattern;

public final class YoutubePatterns {
    private static final Pattern watchPattern;
    private static final Pattern shortsPattern;

    static {
        // Only the m and www hosts match. The last group captures everything after the marker,
        // which includes any query parameters that follow the id.
        watchPattern = Pattern.compile("(http|https)://(m|www)\\.youtube\\.com/watch\\?v=(.*)");
        shortsPattern = Pattern.compile("(http|https)://(m|www)\\.youtube\\.com/shorts/(.*)");
    }

    public static final Pattern getWatchPattern() {
        return watchPattern;
    }

    public static final Pattern getShortsPattern() {
        return shortsPattern;
    }
}
