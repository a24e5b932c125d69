/*
 * Describes a media item by URL, an optional title and description, and a type string. It
 * classifies the item as audio, image or video and compares instances by all four fields.
 */
package app.player;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class RemoteMedia {
    private final String description;
    private final String title;
    private final String type;
    private final String url;

    /**
     * url and type must be non-null; title and description may be null.
     */
    public RemoteMedia(String url, String title, String description, String type) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(type, "type");
        this.url = url;
        this.title = title;
        this.description = description;
        this.type = type;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUrl() {
        return this.url;
    }

    public final boolean isAudio() {
        // The item is audio when the type equals the exact string "object.item.audioItem" or
        // starts with "audio/". The prefix test is case-sensitive, because ignoreCase is false:
        // "audio/mpeg" matches but "Audio/mpeg" does not. Each category is checked on its own, so
        // a type can match none of them.
        return Intrinsics.areEqual(this.type, "object.item.audioItem") || StringsKt.startsWith(this.type, "audio/", false);
    }

    public final boolean isImage() {
        // Uses the same exact-or-prefix rule with the image strings.
        return Intrinsics.areEqual(this.type, "object.item.imageItem") || StringsKt.startsWith(this.type, "image/", false);
    }

    public final boolean isVideo() {
        // Uses the same exact-or-prefix rule with the video strings.
        return Intrinsics.areEqual(this.type, "object.item.videoItem") || StringsKt.startsWith(this.type, "video/", false);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RemoteMedia)) {
            return false;
        }
        RemoteMedia remoteMedia = (RemoteMedia) obj;
        return Intrinsics.areEqual(this.url, remoteMedia.url) && Intrinsics.areEqual(this.title, remoteMedia.title) && Intrinsics.areEqual(this.description, remoteMedia.description) && Intrinsics.areEqual(this.type, remoteMedia.type);
    }

    /**
     * A null title or description adds 0. url and type are non-null, so they are hashed directly.
     */
    public int hashCode() {
        int hashCode = this.url.hashCode() * 31;
        String str = this.title;
        int hashCode2 = (hashCode + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.description;
        return ((hashCode2 + (str2 != null ? str2.hashCode() : 0)) * 31) + this.type.hashCode();
    }

    public String toString() {
        return "RemoteMedia(url=" + this.url + ", title=" + this.title + ", des=" + this.description + ", type=" + this.type + ")";
    }
}
