/*
 * Both methods only check that key and msg are non-null and otherwise do nothing, so calls produce
 * no log output.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

public final class LogKt {
    public static final void logDebug(String key, String msg) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(msg, "msg");
    }

    public static final void logError(String key, String msg) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(msg, "msg");
    }
}
