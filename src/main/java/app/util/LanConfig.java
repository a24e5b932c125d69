/*
 * An immutable pair of a language id and its display title, in which two entries are equal only
 * when both id and title match.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

public final class LanConfig {
    private final String id;
    private final String title;

    public LanConfig(String id, String title) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(title, "title");
        this.id = id;
        this.title = title;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LanConfig)) {
            return false;
        }
        LanConfig lanConfig = (LanConfig) obj;
        if (!Intrinsics.areEqual(this.id, lanConfig.id)) {
            return false;
        }
        return Intrinsics.areEqual(this.title, lanConfig.title);
    }

    public final String getId() {
        return this.id;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Combines both fields with the usual 31 multiplier, matching equals so that equal configs
     * hash alike.
     */
    public int hashCode() {
        return (this.id.hashCode() * 31) + this.title.hashCode();
    }

    public String toString() {
        return "LanConfig(id=" + this.id + ", title=" + this.title + ')';
    }
}
