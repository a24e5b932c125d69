/*
 * Keeps the application context in a static field, set through init on the single instance.
 */
package app.video;

import android.annotation.SuppressLint;
import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

@SuppressLint({"StaticFieldLeak"})
public final class AppContext {
    private static Context appContext;
    public static final AppContext INSTANCE = new AppContext();

    private AppContext() {
    }

    public final void init(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Stores the application context, not the one passed in, so a passed-in activity is not
        // held by the static field.
        appContext = context.getApplicationContext();
    }
}
