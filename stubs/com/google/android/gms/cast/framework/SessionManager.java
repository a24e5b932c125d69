/*
 * Stand-in for the Google Cast framework (play-services-cast-framework, not served by any registry
 * here). Only the members the app calls. Its receiver is the stand-in TV: commands are relayed to it
 * over loopback (standin.TvRelay) and its state comes back as the SDK's media status.
 */
package com.google.android.gms.cast.framework;

import android.os.Handler;
import android.os.Looper;

import androidx.mediarouter.media.MediaRouter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import standin.TvRelay;

public final class SessionManager {
    /** CastStatusCodes.NETWORK_ERROR */
    private static final int NETWORK_ERROR = 7;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<SessionManagerListener<Session>> listeners = new ArrayList<>();
    private CastSession current;

    public void addSessionManagerListener(SessionManagerListener<Session> listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) listeners.add(listener);
        }
    }

    public void removeSessionManagerListener(SessionManagerListener<Session> listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public CastSession getCurrentCastSession() {
        return current;
    }

    private List<SessionManagerListener<Session>> listeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    /** Connects to the route's receiver off the main thread and reports the outcome on it. */
    void startSession(MediaRouter.RouteInfo route) {
        CastSession session = new CastSession();
        for (SessionManagerListener<Session> l : listeners()) l.onSessionStarting(session);
        Thread connect = new Thread(() -> {
            boolean reached;
            try {
                TvRelay.get("/relay/status");
                reached = true;
            } catch (Exception e) {
                reached = false;
            }
            boolean started = reached;
            main.post(() -> {
                if (!started) {
                    for (SessionManagerListener<Session> l : listeners()) l.onSessionStartFailed(session, NETWORK_ERROR);
                    return;
                }
                current = session;
                session.start();
                String sessionId = UUID.randomUUID().toString();
                for (SessionManagerListener<Session> l : listeners()) l.onSessionStarted(session, sessionId);
            });
        }, "cast-session");
        connect.setDaemon(true);
        connect.start();
    }

    void endCurrentSession() {
        CastSession session = current;
        if (session == null) return;
        for (SessionManagerListener<Session> l : listeners()) l.onSessionEnding(session);
        current = null;
        session.end();
        for (SessionManagerListener<Session> l : listeners()) l.onSessionEnded(session, 0);
    }
}
