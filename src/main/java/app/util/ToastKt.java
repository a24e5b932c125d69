/*
 * Shows a short toast with the given message, handing the work to ThreadUtils.runOnMainThread
 * instead of building the Toast on the calling thread.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

public final class ToastKt {
    public static final void showToast(Context context, String msg) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(msg, "msg");
        ThreadUtils.runOnMainThread(() -> showToastNow(context, msg));
    }

    private static final void showToastNow(Context context, String msg) {
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(msg, "$msg");
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(context, msg, 0).show();
    }
}
