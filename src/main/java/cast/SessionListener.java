/*
 * Reacts to Cast session lifecycle events for one CastMediaPlayer.load call. A started session
 * gives the player its RemoteMediaClient, attaches the player's media status listener and then
 * reports to the connect callback. A failed start passes the error code to that callback. An ended
 * session reports to the disconnect callback set by stop, detaches the media status listener and
 * unregisters this listener from the shared session manager. The other events are only logged.
 */
package cast;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;

import app.util.LogKt;

import cast.control.ConnectCallback;
import cast.control.ErrorInfo;
import cast.control.SuccessCallback;

import kotlin.jvm.internal.Intrinsics;

public final class SessionListener implements SessionManagerListener<Session> {
    /**
     * Set by load before registration; it receives either onSuccess or onError.
     */
    private ConnectCallback connectCallback;
    private final CastMediaPlayer service;
    /**
     * Null until stop is called, so a session that ends without stop notifies no one but is still
     * cleaned up.
     */
    private SuccessCallback disconnectCallback;

    public SessionListener(CastMediaPlayer service) {
        Intrinsics.checkNotNullParameter(service, "service");
        this.service = service;
    }

    public final void setConnectCallback(ConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
    }

    public final void setDisconnectCallback(SuccessCallback disconnectCallback) {
        this.disconnectCallback = disconnectCallback;
    }

    @Override
    public void onSessionEnded(Session session, int error) {
        Intrinsics.checkNotNullParameter(session, "p0");
        LogKt.logDebug("session_test", "ended");
        SuccessCallback successCallback = this.disconnectCallback;
        if (successCallback != null) {
            successCallback.onSuccess();
        }
        // The disconnect callback runs before cleanup, while the media status listener is still
        // attached.
        this.service.removeRemoteListener();
        // After this the listener hears no further events, so a new session needs a new load.
        CastContext.getSharedInstance().getSessionManager().removeSessionManagerListener(this);
    }

    @Override
    public void onSessionEnding(Session session) {
        Intrinsics.checkNotNullParameter(session, "p0");
        LogKt.logDebug("session_test", "ending");
    }

    @Override
    public void onSessionResumeFailed(Session session, int error) {
        Intrinsics.checkNotNullParameter(session, "p0");
        LogKt.logDebug("session_test", "resume failed");
    }

    @Override
    public void onSessionResumed(Session session, boolean wasSuspended) {
        Intrinsics.checkNotNullParameter(session, "p0");
        LogKt.logDebug("session_test", "resumed");
    }

    @Override
    public void onSessionResuming(Session session, String sessionId) {
        Intrinsics.checkNotNullParameter(session, "p0");
        Intrinsics.checkNotNullParameter(sessionId, "p1");
        LogKt.logDebug("session_test", "resuming");
    }

    @Override
    public void onSessionStartFailed(Session session, int error) {
        Intrinsics.checkNotNullParameter(session, "p0");
        LogKt.logDebug("session_test", "session failed");
        ConnectCallback callback = this.connectCallback;
        if (callback != null) {
            // The framework's error code is passed on with a fixed message text.
            callback.onError(new ErrorInfo(error, "no message"));
        }
    }

    @Override
    public void onSessionStarted(Session session, String sessionId) {
        Intrinsics.checkNotNullParameter(session, "p0");
        Intrinsics.checkNotNullParameter(sessionId, "p1");
        LogKt.logDebug("session_test", "started");
        // The client comes from the session manager's current session, not from the session
        // argument. If any step yields null, the connect callback is never called.
        CastContext sharedInstance = CastContext.getSharedInstance();
        if (sharedInstance != null) {
            SessionManager sessionManager = sharedInstance.getSessionManager();
            if (sessionManager != null) {
                CastSession currentCastSession = sessionManager.getCurrentCastSession();
                if (currentCastSession != null) {
                    // The client is stored first and the media listener attached second, since
                    // addRemoteListener does nothing without a client.
                    this.service.setRemoteMediaClient(currentCastSession.getRemoteMediaClient());
                    this.service.addRemoteListener();
                    ConnectCallback callback = this.connectCallback;
                    if (callback != null) {
                        // Runs after the remote client is set, so a cast started from onSuccess
                        // reaches it.
                        callback.onSuccess();
                    }
                }
            }
        }
    }

    @Override
    public void onSessionStarting(Session session) {
        Intrinsics.checkNotNullParameter(session, "p0");
        LogKt.logDebug("session_test", "starting");
    }

    @Override
    public void onSessionSuspended(Session session, int reason) {
        Intrinsics.checkNotNullParameter(session, "p0");
        LogKt.logDebug("session_test", "suspended");
    }
}
