/*
 * Builds a plain-text send intent whose subject is a string resource followed by the given
 * version, with the text as the body. The user then picks the sending app from a chooser, which is
 * titled with another string resource.
 */
package app.util;

import android.content.Context;
import android.content.Intent;

import casttotv.casttochromecast.tvcast.R;

/**
 * Hands the feedback text, with the app version, to an app that sends it.
 */
public final class FeedbackSender {
    private FeedbackSender() {
    }

    public static void send(Context context, String version, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.ab) + " " + version);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.feedback));
        // Starting an activity from a context that is not an activity, such as the application
        // context, needs NEW_TASK.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
