package app.util;

import f9.StringExtensions;

import com.design.supercast.media.MediaItem;

import i3.MediaEvent;

import java.util.Map;

public final class MediaUrlKt {
    /**
     * Extensions are checked as substrings in this order, and the first match wins. For example,
     * "a.mp4?x=.m3u8" is treated as HLS. With no match the type is "video/mp4".
     */
    private static final String mimeTypeOf(String url) {
        String mimeType;
        if (StringExtensions.contains(url, ".m3u8", false, 2, null)) {
            mimeType = "application/x-mpegurl";
        } else if (StringExtensions.contains(url, ".mp4", false, 2, null)) {
            mimeType = "video/mp4";
        } else if (StringExtensions.contains(url, ".mp3", false, 2, null)) {
            mimeType = "audio/mp3";
        } else if (StringExtensions.contains(url, ".webm", false, 2, null)) {
            mimeType = "video/webm";
        } else if (StringExtensions.contains(url, ".ogg", false, 2, null)) {
            mimeType = "audio/ogg";
        } else if (StringExtensions.contains(url, ".3gp", false, 2, null)) {
            mimeType = "video/3gp";
        } else {
            mimeType = "video/mp4";
        }
        return mimeType;
    }

    /**
     * Posts a play event only for a non-null URL that is not a search URL and contains .mp4,
     * .m3u8, .mp3, .ogg or .webm. Anything else is silently dropped. A null title falls back to
     * the URL.
     */
    public static final void playStream(String title, String url, Map<String, String> headers) {
        if (url != null && !UrlFilter.isSearchUrl(url)) {
            if (StringExtensions.contains(url, ".mp4", false, 2, null) || StringExtensions.contains(url, ".m3u8", false, 2, null) || StringExtensions.contains(url, ".mp3", false, 2, null) || StringExtensions.contains(url, ".ogg", false, 2, null) || StringExtensions.contains(url, ".webm", false, 2, null)) {
                if (title == null) {
                    title = url;
                }
                MediaItem mediaItem = new MediaItem(title, url, (String) null, headers, (String) null, 0, mimeTypeOf(url), (String) null, 0, (String) null, 0, 0, (String) null, (String) null, (String) null, false, 65460, null);
                EventBusHelper.postEvent(new MediaEvent(mediaItem, null, 2, null));
            }
        }
    }
}
