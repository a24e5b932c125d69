/*
 * Describes one castable media entry: its source url, title, type and playback metadata, plus
 * mutable holders for rotation, queue and proxy state. Audio, image and video checks read the
 * extension of title, and the video check also accepts two mime types. getPlayUrl chooses where a
 * receiver fetches the media: the url itself, or a local server address whose path comes from
 * buildFileName. The mask constructor fills defaults before delegating to the full one.
 */
package com.design.supercast.media;

import com.design.supercast.GlobalContext;

import app.util.CacheKeysKt;
import app.util.IpAddressUtils;
import app.util.MediaTypes;

import kotlin.text.StringsKt;

import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class MediaItem {
    private final String title;
    private final String url;
    private final String pageUrl;
    private Map<String, String> headers;
    private String referrer;
    private long size;
    private String mimeType;
    private int height;
    private String resolution;
    /**
     * AutoPlayController.onProgress subtracts the playback position from this value and advances
     * the queue once the gap drops under 2000.
     */
    private long startPosition;
    private long endPosition;
    private ProxyInfo proxyInfo;
    private final RotateInfo rotateInfo;
    private final QueueInfo queueInfo;
    private final boolean enabled;

    /**
     * Stores arguments as passed: the headers map and the info holders are shared with the caller,
     * not copied.
     */
    public MediaItem(String title, String url, String pageUrl, Map<String, String> headers, String referrer,
            long size, String mimeType, SubtitleTrack subtitleTrack, int height, String resolution,
            long startPosition, long endPosition, ProxyInfo proxyInfo, RotateInfo rotateInfo, QueueInfo queueInfo,
            boolean enabled) {
        super();
        this.title = title;
        this.url = url;
        this.pageUrl = pageUrl;
        this.headers = headers;
        this.referrer = referrer;
        this.size = size;
        this.mimeType = mimeType;
        this.height = height;
        this.resolution = resolution;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.proxyInfo = proxyInfo;
        this.rotateInfo = rotateInfo;
        this.queueInfo = queueInfo;
        this.enabled = enabled;
    }

    // Uses the default value for every parameter whose bit is set in mask.
    public MediaItem(String title, String url, String pageUrl, Map<String, String> headers, String referrer,
            long size, String mimeType, SubtitleTrack subtitleTrack, int height, String resolution,
            long startPosition, long endPosition, ProxyInfo proxyInfo, RotateInfo rotateInfo, QueueInfo queueInfo,
            boolean enabled, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Each bit maps to one parameter, from 4 for pageUrl up to 0x8000 for enabled; title and
        // url have none. Mask 0x6040 gives mime type video/mp4 and fresh RotateInfo and QueueInfo
        // holders.
        this(title, url, (mask & 4) != 0 ? "" : pageUrl, (mask & 8) != 0 ? null : headers,
                (mask & 0x10) != 0 ? null : referrer, (mask & 0x20) != 0 ? 0L : size,
                (mask & 0x40) != 0 ? "video/mp4" : mimeType, (mask & 0x80) != 0 ? null : subtitleTrack,
                (mask & 0x100) != 0 ? 0 : height, (mask & 0x200) != 0 ? "" : resolution,
                (mask & 0x400) != 0 ? 0L : startPosition, (mask & 0x800) != 0 ? 0L : endPosition,
                (mask & 0x1000) != 0 ? null : proxyInfo, (mask & 0x2000) != 0 ? new RotateInfo() : rotateInfo,
                (mask & 0x4000) != 0 ? new QueueInfo() : queueInfo, (mask & 0x8000) != 0 ? false : enabled);
    }

    public final long getStartPosition() {
        return startPosition;
    }

    public final Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * The name is the md5 of url plus .ts for video/mp2t, .m3u8 for application/x-mpegurl, or
     * nothing, so equal urls always map to the same name whatever the title.
     */
    public final String buildFileName() {
        return new StringBuilder().append(CacheKeysKt.md5(url))
                .append("video/mp2t".equals(mimeType) ? ".ts"
                        : "application/x-mpegurl".equals(mimeType) ? ".m3u8" : "")
                .toString();
    }

    public final String getMimeType() {
        return mimeType;
    }

    public final String getPageUrl() {
        return pageUrl;
    }

    public final QueueInfo getQueueInfo() {
        return queueInfo;
    }

    public final String getResolutionLabel() {
        // Videos read height, so 720 gives "720p" and 4 gives "4k"; images return resolution;
        // anything else returns an empty string.
        return isVideo() ? height == 4 ? "4k" : height + "p" : isImage() ? resolution : "";
    }

    public final String getFileExtension() {
        return "video/mp4".equals(mimeType) ? "mp4" : "application/x-mpegurl".equals(mimeType) ? "m3u8" : "";
    }

    public final RotateInfo getRotateInfo() {
        return rotateInfo;
    }

    // Remote http(s) links are played directly unless proxying is on; everything else goes through the local server.
    public String getPlayUrl() {
        // The test is case-sensitive and also matches https. With mime type video/mp2t, an https
        // link with an enabled proxy, or a path such as /sdcard/a.ts, becomes the local address on
        // port 52319 followed by the md5 of the url and .ts.
        if (StringsKt.startsWith(url, "http", false)) {
            ProxyInfo proxy = this.proxyInfo;
            if (proxy == null || !proxy.isEnabled()) {
                return url;
            }
        }
        return "http://" + IpAddressUtils.getLocalIpAddress(GlobalContext.Companion.getContext()) + ":52319/"
                + buildFileName();
    }

    public final long getSize() {
        return size;
    }

    public final String getSubtitle() {
        return null;
    }

    public final String getReferrer() {
        return referrer;
    }

    public final String getTitle() {
        return title;
    }

    public final SubtitleTrack getSubtitleTrack() {
        return null;
    }

    public final String getUrl() {
        return url;
    }

    public final int getHeight() {
        return height;
    }

    public final boolean isAudio() {
        // The extension comes from title, not url, so a title without one makes this false.
        return MediaTypes.getAudioExtensions().contains(MediaTypes.getFileExtension(title));
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean isImage() {
        return MediaTypes.getImageExtensions().contains(MediaTypes.getFileExtension(title));
    }

    public final boolean isLocalFile() {
        return StringsKt.startsWith(url, "/", false);
    }

    public final boolean isVideo() {
        // A title without a video extension still counts as video when mimeType is video/mp4 or
        // application/x-mpegurl.
        return MediaTypes.getVideoExtensions().contains(MediaTypes.getFileExtension(title))
                || "video/mp4".equals(mimeType) || "application/x-mpegurl".equals(mimeType);
    }

    /**
     * The proxy is read on each getPlayUrl call, so replacing it changes the address returned for
     * http urls at once.
     */
    public final void setProxyInfo(ProxyInfo proxyInfo) {
        this.proxyInfo = proxyInfo;
    }

    public static final class SubtitleTrack {
    }

    /**
     * AutoPlayController picks shuffle candidates among entries not marked queued, and clears
     * every flag once all are marked.
     */
    public static final class QueueInfo {
        private boolean queued;

        public final boolean isQueued() {
            return queued;
        }

        public final void setQueued(boolean queued) {
            this.queued = queued;
        }
    }

    public static final class RotateInfo {
        private int rotation;

        public final int getRotation() {
            return rotation;
        }

        public final void setRotation(int rotation) {
            this.rotation = rotation;
        }
    }

    /**
     * A new holder starts disabled, so http urls are played directly until it is enabled.
     */
    public static final class ProxyInfo {
        private boolean enabled;

        public final boolean isEnabled() {
            return enabled;
        }

        public final void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
