/*
 * Reports whether a URL contains a YouTube watch or shorts link. It uses find, so the match can
 * begin anywhere in the string.
 */
package app.video;

import kotlin.jvm.internal.Intrinsics;

public final class UrlMatcher {
    public static final boolean isYoutubeUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        return YoutubePatterns.getWatchPattern().matcher(url).find() || YoutubePatterns.getShortsPattern().matcher(url).find();
    }
}
