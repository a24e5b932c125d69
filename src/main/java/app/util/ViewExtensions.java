package app.util;

import android.view.View;

/**
 * Extension functions for View class
 * Provides convenient methods for common view operations
 */
public final class ViewExtensions {

    /**
     * Sets the view's visibility to GONE
     * @param view The view to hide
     */
    public static final void hide(View view) {
        // GONE also removes the view from layout, unlike INVISIBLE, which keeps its space.
        view.setVisibility(View.GONE);
    }

    /**
     * Sets the view's visibility to VISIBLE
     * @param view The view to show
     */
    public static final void show(View view) {
        view.setVisibility(View.VISIBLE);
    }
}
