/*
 * Holds a mutable pair of duration and position and compares instances by both values.
 */
package app.player;

public final class ExtraInfo {
    private int duration;
    private int position;

    public ExtraInfo(int duration, int position) {
        this.duration = duration;
        this.position = position;
    }

    public final int getDuration() {
        return this.duration;
    }

    public final int getPosition() {
        return this.position;
    }

    public final void setDuration(int i) {
        this.duration = i;
    }

    public final void setPosition(int i) {
        this.position = i;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ExtraInfo)) {
            return false;
        }
        ExtraInfo extraInfo = (ExtraInfo) obj;
        return this.duration == extraInfo.duration && this.position == extraInfo.position;
    }

    public int hashCode() {
        // Combines the fields with factor 31. For example, duration 10 and position 3 give 313.
        // Both fields are mutable, so changing one after the object is stored as a hash key
        // changes this value.
        return (this.duration * 31) + this.position;
    }

    public String toString() {
        return "ExtraInfo(duration=" + this.duration + ", position=" + this.position + ")";
    }
}
