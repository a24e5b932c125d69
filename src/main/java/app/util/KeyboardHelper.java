/*
 * Each call looks up the InputMethodManager through the view's own context. showKeyboard asks it
 * to show input for an edit text, and hideKeyboard asks it to hide input for the view's window.
 * hideOnBlur hides only when the view no longer holds focus.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard.
 */
public final class KeyboardHelper {
    private KeyboardHelper() {
    }

    /**
     * May return null when the service is unavailable, and then callers do nothing.
     */
    private static InputMethodManager manager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showKeyboard(EditText editText) {
        InputMethodManager manager = manager(editText);
        if (manager != null) {
            // SHOW_IMPLICIT is a request rather than a forced show, and the edit text normally
            // needs focus for it to take effect.
            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = manager(view);
        if (manager != null) {
            // Hiding goes by window token, so any view in the same window works.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Called when the view loses focus: the keyboard it opened goes away.
     */
    public static void hideOnBlur(View view) {
        // If focus has come back to the view, the keyboard stays.
        if (!view.hasFocus()) {
            hideKeyboard(view);
        }
    }
}
