/*
 * Holds an immutable pair of a non-null URL and a height, compared by both values.
 */
package app.video;

import kotlin.jvm.internal.Intrinsics;

public final class EmbedM3UInfo {
    private final int height;
    private final String url;

    public EmbedM3UInfo(String url, int height) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
        this.height = height;
    }

    public final int getHeight() {
        return this.height;
    }

    public final String getUrl() {
        return this.url;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EmbedM3UInfo)) {
            return false;
        }
        EmbedM3UInfo embedM3UInfo = (EmbedM3UInfo) obj;
        return Intrinsics.areEqual(this.url, embedM3UInfo.url) && this.height == embedM3UInfo.height;
    }

    public int hashCode() {
        // The url is non-null, so it is hashed directly. Equal URLs with heights 720 and 1080 give
        // hashes that differ by exactly 360.
        return (this.url.hashCode() * 31) + this.height;
    }

    public String toString() {
        return "EmbedM3UInfo(url=" + this.url + ", height=" + this.height + ")";
    }
}
