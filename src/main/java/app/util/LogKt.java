package app.util;

import w8.KotlinIntrinsics;

/**
 * A null key or msg throws on the parameter check.
 */
public final class LogKt {
    public static final void logDebug(String key, String msg) {
        KotlinIntrinsics.checkNotNullParameter(key, "key");
        KotlinIntrinsics.checkNotNullParameter(msg, "msg");
    }

    public static final void logError(String key, String msg) {
        KotlinIntrinsics.checkNotNullParameter(key, "key");
        KotlinIntrinsics.checkNotNullParameter(msg, "msg");
    }
}
