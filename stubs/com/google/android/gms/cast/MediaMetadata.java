/*
 * Stand-in for the Google Cast framework (play-services-cast-framework, not served by any registry
 * here). Only the members the app calls. Its receiver is the stand-in TV: commands are relayed to it
 * over loopback (standin.TvRelay) and its state comes back as the SDK's media status.
 */
package com.google.android.gms.cast;

import java.util.HashMap;
import java.util.Map;

public final class MediaMetadata {
    public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";
    public static final String KEY_SUBTITLE = "com.google.android.gms.cast.metadata.SUBTITLE";
    private final Map<String, String> values = new HashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return values.get(key);
    }
}
