/*
 * Describes one playable video as immutable values: title, stream URL, MIME type, source page,
 * height, duration, an optional thumbnail and request headers. Instances compare by all eight
 * fields. The secondary constructor replaces omitted arguments with defaults chosen by a bit mask.
 */
package app.video;

import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class VideoData {
    private final int duration;
    private final Map<String, String> headers;
    private final String mime;
    private final String pageUrl;
    private final String thumbUrl;
    private final String title;
    private final String url;
    private final int videoHeight;

    /**
     * title, url, mime and pageUrl must be non-null; thumbUrl and headers may be null.
     */
    public VideoData(String title, String url, String mime, String pageUrl, int videoHeight, int duration, String thumbUrl, Map<String, String> headers) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(mime, "mime");
        Intrinsics.checkNotNullParameter(pageUrl, "pageUrl");
        this.title = title;
        this.url = url;
        this.mime = mime;
        this.pageUrl = pageUrl;
        this.videoHeight = videoHeight;
        this.duration = duration;
        this.thumbUrl = thumbUrl;
        this.headers = headers;
    }

    public final int getDuration() {
        return this.duration;
    }

    public final Map<String, String> getHeaders() {
        return this.headers;
    }

    public final String getMime() {
        return this.mime;
    }

    public final String getPageUrl() {
        return this.pageUrl;
    }

    public final String getThumbUrl() {
        return this.thumbUrl;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoData)) {
            return false;
        }
        VideoData videoData = (VideoData) obj;
        return Intrinsics.areEqual(this.title, videoData.title) && Intrinsics.areEqual(this.url, videoData.url) && Intrinsics.areEqual(this.mime, videoData.mime) && Intrinsics.areEqual(this.pageUrl, videoData.pageUrl) && this.videoHeight == videoData.videoHeight && this.duration == videoData.duration && Intrinsics.areEqual(this.thumbUrl, videoData.thumbUrl) && Intrinsics.areEqual(this.headers, videoData.headers);
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUrl() {
        return this.url;
    }

    public final int getVideoHeight() {
        return this.videoHeight;
    }

    public int hashCode() {
        // Folds the six non-null fields in declaration order with factor 31, then the two nullable
        // ones, each adding 0 when null. Order matters: swapping the values of videoHeight and
        // duration changes the hash.
        int hashCode = ((((((((((this.title.hashCode() * 31) + this.url.hashCode()) * 31) + this.mime.hashCode()) * 31) + this.pageUrl.hashCode()) * 31) + this.videoHeight) * 31) + this.duration) * 31;
        String str = this.thumbUrl;
        int hashCode2 = (hashCode + (str == null ? 0 : str.hashCode())) * 31;
        Map<String, String> map = this.headers;
        return hashCode2 + (map != null ? map.hashCode() : 0);
    }

    public String toString() {
        return "VideoData(title=" + this.title + ", url=" + this.url + ", mime=" + this.mime + ", pageUrl=" + this.pageUrl + ", videoHeight=" + this.videoHeight + ", duration=" + this.duration + ", thumbUrl=" + this.thumbUrl + ", headers=" + this.headers + ")";
    }

    /**
     * Mask bits pick defaults: 4 gives mime "video/mp4", 0x10 height 0, 0x20 duration 0, 0x40 a
     * null thumbUrl, and 0x80 null headers. Bits 1, 2 and 8 have no effect, because title, url and
     * pageUrl have no default. For example, mask 0x34 gives "video/mp4", height 0 and duration 0,
     * and keeps the given thumbUrl and headers.
     */
    public VideoData(String title, String url, String mime, String pageUrl, int videoHeight, int duration, String thumbUrl, Map headers, int mask, DefaultConstructorMarker marker) {
        this(title, url, (mask & 4) != 0 ? "video/mp4" : mime, pageUrl, (mask & 0x10) != 0 ? 0 : videoHeight, (mask & 0x20) != 0 ? 0 : duration,
                (mask & 0x40) != 0 ? null : thumbUrl, (mask & 0x80) != 0 ? null : headers);
    }
}
