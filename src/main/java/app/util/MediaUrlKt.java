/*
 * Turns a media URL into a playback request. playStream filters the URL with the search-URL check
 * and by file extension, then builds a MediaItem with a MIME type from mimeTypeOf. It posts that
 * item as a MediaEvent through EventBusHelper.
 */
package app.util;

import kotlin.text.StringsKt;

import com.design.supercast.media.MediaItem;

import event.MediaEvent;

import java.util.Map;

public final class MediaUrlKt {
    private static final String mimeTypeOf(String url) {
        String mimeType;
        // Checks run in this order and match anywhere in the URL, case-sensitively, so
        // "a.m3u8?x.mp4" is typed application/x-mpegurl. A URL that matches none defaults to
        // video/mp4.
        if (StringsKt.contains(url, ".m3u8", false)) {
            mimeType = "application/x-mpegurl";
        } else if (StringsKt.contains(url, ".mp4", false)) {
            mimeType = "video/mp4";
        } else if (StringsKt.contains(url, ".mp3", false)) {
            mimeType = "audio/mp3";
        } else if (StringsKt.contains(url, ".webm", false)) {
            mimeType = "video/webm";
        } else if (StringsKt.contains(url, ".ogg", false)) {
            mimeType = "audio/ogg";
        } else if (StringsKt.contains(url, ".3gp", false)) {
            mimeType = "video/3gp";
        } else {
            mimeType = "video/mp4";
        }
        return mimeType;
    }

    public static final void playStream(String title, String url, Map<String, String> headers) {
        if (url != null && !UrlFilter.isSearchUrl(url)) {
            // Only URLs containing one of these five extensions are posted, and others are dropped
            // without notice. A null title falls back to the URL.
            if (StringsKt.contains(url, ".mp4", false) || StringsKt.contains(url, ".m3u8", false) || StringsKt.contains(url, ".mp3", false) || StringsKt.contains(url, ".ogg", false) || StringsKt.contains(url, ".webm", false)) {
                if (title == null) {
                    title = url;
                }
                MediaItem mediaItem = new MediaItem(title, url, (String) null, headers, (String) null, 0, mimeTypeOf(url), null, 0, (String) null, 0, 0, null, null, null, false, 65460, null);
                EventBusHelper.postEvent(new MediaEvent(mediaItem));
            }
        }
    }
}
