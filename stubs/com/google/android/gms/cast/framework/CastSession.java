/*
 * Stand-in for the Google Cast framework (play-services-cast-framework, not served by any registry
 * here). Only the members the app calls. Its receiver is the stand-in TV: commands are relayed to it
 * over loopback (standin.TvRelay) and its state comes back as the SDK's media status.
 */
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.ArrayList;
import java.util.List;

public final class CastSession extends Session {
    private final List<Cast.Listener> castListeners = new ArrayList<>();
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient(this);

    CastSession() {
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }

    public void addCastListener(Cast.Listener listener) {
        castListeners.add(listener);
    }

    /** The receiver's volume, 0 to 1. */
    public double getVolume() {
        return remoteMediaClient.volume() / 100.0;
    }

    /** For the stand-in's RemoteMediaClient: the receiver's volume changed. */
    public void volumeChanged() {
        for (Cast.Listener listener : new ArrayList<>(castListeners)) listener.onVolumeChanged();
    }

    void start() {
        remoteMediaClient.startPolling();
    }

    void end() {
        remoteMediaClient.stopPolling();
    }
}
