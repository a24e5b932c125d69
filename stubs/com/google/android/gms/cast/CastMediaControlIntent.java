/*
 * Stand-in for the Google Cast framework (play-services-cast-framework, not served by any registry
 * here). Only the members the app calls. Its receiver is the stand-in TV: commands are relayed to it
 * over loopback (standin.TvRelay) and its state comes back as the SDK's media status.
 */
package com.google.android.gms.cast;

public final class CastMediaControlIntent {
    public static final String DEFAULT_MEDIA_RECEIVER_APPLICATION_ID = "CC1AD845";

    private CastMediaControlIntent() {
    }

    public static String categoryForCast(String applicationId) {
        return "com.google.android.gms.cast.CATEGORY_CAST/" + applicationId;
    }
}
