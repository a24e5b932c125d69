/*
 * Loads drawables by resource id. It prefers AppCompat's loader, which handles vector drawables,
 * and falls back to ResourcesCompat. A process-wide flag records when the AppCompat loader is
 * unavailable so that later calls skip it. The resources may come from a different package's
 * context than the caller's.
 */
package app.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ContextThemeWrapper;

public final class VectorDrawableHelper {

    /**
     * Shared by all threads. Once cleared after a NoClassDefFoundError, it stays false for the
     * rest of the process.
     */
    private static volatile boolean vectorEnabled = true;

    public static Drawable getDrawable(Context context, int drawableResId, Resources.Theme theme) {
        return loadDrawable(context, context, drawableResId, theme);
    }

    public static Drawable getDrawableForContext(Context context, Context drawableResourceContext,
                                                 int drawableResId) {
        // With no theme, the AppCompat path uses the resource context directly and the fallback
        // uses that context's own theme.
        return loadDrawable(context, drawableResourceContext, drawableResId, null /* theme */);
    }

    // Tries the compat loader first and falls back to the framework resources when it is unavailable.
    private static Drawable loadDrawable(Context context, Context drawableResourceContext,
                                         int drawableResId, Resources.Theme theme) {
        Drawable drawable;
        try {
            if (vectorEnabled) {
                drawable = loadVectorDrawable(drawableResourceContext, drawableResId, theme);
                return drawable;
            }
        } catch (NoClassDefFoundError e) {
            // Falls through to the ResourcesCompat loader below.
            vectorEnabled = false;
        } catch (IllegalStateException e) {
            // An IllegalStateException for a resource in the caller's own package is rethrown. For
            // another package's resources, the drawable is loaded through ContextCompat without a
            // theme.
            if (context.getPackageName().equals(drawableResourceContext.getPackageName())) {
                throw e;
            }
            return ContextCompat.getDrawable(drawableResourceContext, drawableResId);
        } catch (Resources.NotFoundException e) {
        }

        // Reached when the flag is off, after a NoClassDefFoundError, or after a
        // Resources.NotFoundException from the AppCompat loader.
        return loadCompatDrawable(drawableResourceContext, drawableResId,
                theme == null ? drawableResourceContext.getTheme() : theme);
    }

    private static Drawable loadCompatDrawable(Context context, int drawableResId,
                                               Resources.Theme theme) {
        return ResourcesCompat.getDrawable(context.getResources(), drawableResId, theme);
    }

    private static Drawable loadVectorDrawable(Context context, int drawableResId,
                                               Resources.Theme theme) {
        // A given theme is applied by wrapping the context in a ContextThemeWrapper.
        return AppCompatResources.getDrawable(theme != null ? new ContextThemeWrapper(context, theme) : context, drawableResId);
    }
}
