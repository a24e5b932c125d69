/*
 * Immutable event value carrying one success flag, with equals, hashCode and toString based on
 * that flag. The no-argument constructor goes through the mask constructor with bit 0 set, so it
 * produces success = true.
 */
package app.billing;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VipEvent {
    private final boolean success;

    public VipEvent() {
        this(false, 1, (DefaultConstructorMarker) null);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VipEvent)) {
            return false;
        }
        // Events with matching flags are equal, so any two default-built events compare equal.
        return this.success == ((VipEvent) obj).success;
    }

    @Override
    public int hashCode() {
        // Returns 1 for true and 0 for false, consistent with equals.
        return this.success ? 1 : 0;
    }

    @Override
    public String toString() {
        return "VipEvent(success=" + this.success + ")";
    }

    public VipEvent(boolean success2) {
        this.success = success2;
    }

    // Uses the default value (true) when bit 0 of the mask is set
    public VipEvent(boolean success, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? true : success);
    }
}
