/*
 * Stand-in for the Google Cast framework (play-services-cast-framework, not served by any registry
 * here). Only the members the app calls. Its receiver is the stand-in TV: commands are relayed to it
 * over loopback (standin.TvRelay) and its state comes back as the SDK's media status.
 */
package com.google.android.gms.cast;

public final class Cast {
    private Cast() {
    }

    public abstract static class Listener {
        public void onVolumeChanged() {
        }
    }
}
