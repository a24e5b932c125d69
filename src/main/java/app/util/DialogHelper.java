package app.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import casttotv.casttochromecast.tvcast.R;

/**
 * Helper class for managing dialog displays and styling
 */
public class DialogHelper {
    /**
     * Applies consistent styling to a dialog
     * Sets background and adjusts width based on screen size
     * @param dialog Dialog to style
     */
    @SuppressLint({"UseCompatLoadingForDrawables"})
    public static void applyDialogStyle(Dialog dialog) {
        // A null dialog, or a dialog without a window, returns without any change.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        // Any exception is only printed. The background may already be set even though the width
        // is not.
        try {
            window.setBackgroundDrawable(dialog.getContext().getResources().getDrawable(R.drawable.ei));
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The width is the screen width minus 48 dp. For example, a 1080 px screen where 48 dp
            // is 144 px gives a 936 px dialog.
            attributes.width = DisplayUtils.getScreenWidth(dialog.getContext()) - DisplayUtils.dpToPxWithContext(dialog.getContext(), 48.0f);
            window.setAttributes(attributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Helper method to handle feedback submission
     * @param context Context
     * @param editText Input field containing feedback
     * @param dialogInterface Dialog interface
     * @param i Click event identifier
     */
    private static void submitFeedback(Context context, EditText editText, DialogInterface dialogInterface, int i) {
        // The version text is name then code in parentheses, for example "1.1.5(11502)".
        FeedbackSender.send(context, String.format("%s(%s)", AppInfo.getVersionName(), Integer.valueOf(AppInfo.getVersionCode())), editText.getText().toString());
    }

    /**
     * Helper method to show keyboard for a given EditText
     * @param editText EditText to show keyboard for
     */
    private static void focusAndShowKeyboard(EditText editText) {
        editText.requestFocus();
        KeyboardHelper.showKeyboard(editText);
    }

    /**
     * Shows a feedback dialog with EditText for user input
     * @param context Context for dialog creation
     */
    public static void showFeedbackDialog(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.bb, null, false);
        EditText editText = (EditText) inflate.findViewById(R.id.hb);

        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(inflate)
                .setPositiveButton(R.string.h2, (dialogInterface, i) -> submitFeedback(context, editText, dialogInterface, i))
                .setNegativeButton(R.string.at, null)
                .show();

        // -1 is DialogInterface.BUTTON_POSITIVE. getButton returns it only after the dialog has
        // been created, so this must follow the builder chain.
        Button button = alertDialog.getButton(-1);
        // The button starts disabled so an empty message cannot be submitted.
        button.setEnabled(false);
        editText.addTextChangedListener(new TextWatcher() {
            /**
             * Enables positive button when text is not empty
             */
            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only text counts as non-empty and enables the button.
                button.setEnabled(!TextUtils.isEmpty(editable));
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });

        // This runs after the dialog exists, because styling needs its window.
        applyDialogStyle(alertDialog);
        // Focus and keyboard are requested 500 ms later from the view's queue, not immediately.
        editText.postDelayed(() -> focusAndShowKeyboard(editText), 500L);
    }
}
