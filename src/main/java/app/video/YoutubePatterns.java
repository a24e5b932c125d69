package app.video;

import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

public final class YoutubePatterns {
    private static final Pattern watchPattern;
    private static final Pattern shortsPattern;

    static {
        // Only http or https with an m or www host match. The group after v= takes the rest of the
        // URL.
        Pattern compile = Pattern.compile("(http|https)://(m|www)\\.youtube\\.com/watch\\?v=(.*)");
        Intrinsics.checkNotNullExpressionValue(compile, "compile(\"(http|https)://…be\\\\.com/watch\\\\?v=(.*)\")");
        watchPattern = compile;
        // The dots are escaped so they match only a literal dot.
        Pattern compile2 = Pattern.compile("(http|https)://(m|www)\\.youtube\\.com/shorts/(.*)");
        Intrinsics.checkNotNullExpressionValue(compile2, "<clinit>");
        shortsPattern = compile2;
    }

    public static final Pattern getWatchPattern() {
        return watchPattern;
    }

    public static final Pattern getShortsPattern() {
        return shortsPattern;
    }
}
