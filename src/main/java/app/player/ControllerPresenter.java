/*
 * Shows a MediaController fragment in the host's container while CastManager has a media file, and
 * removes it when a stop event arrives. register subscribes to the default EventBus and then
 * attaches. unregister unsubscribes and then detaches. A successful ConnectResultEvent attaches
 * again, and a StopEvent detaches; both are delivered on the main thread. The controller field
 * holds only a fragment this presenter created itself. A fragment already found under the tag
 * "controller" is refreshed instead and is not stored.
 */
package app.player;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.util.LogKt;
import app.util.ViewExtensions;

import cast.control.CastManager;

import com.design.supercast.core.MediaController;

import event.ConnectResultEvent;
import event.StopEvent;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class ControllerPresenter {
    private final ControllerHost host;
    /**
     * Set only when this presenter creates the fragment. It is not reassigned when an existing
     * tagged fragment is reused, and it is not cleared after removal.
     */
    private MediaController controller;

    public ControllerPresenter(ControllerHost iControllerHost) {
        Intrinsics.checkNotNullParameter(iControllerHost, "iControllerHost");
        this.host = iControllerHost;
    }

    /**
     * Does nothing while CastManager has no media file. The tag lookup comes first, so repeated
     * calls refresh the one controller instead of adding another.
     */
    private final void attachController() {
        if (CastManager.INSTANCE.getMediaFile() != null) {
            LogKt.logDebug("remove_info", "attach");
            Fragment findFragmentByTag = this.host.getHostFragmentManager().findFragmentByTag("controller");
            if (findFragmentByTag instanceof MediaController) {
                // refresh the existing controller using all default progress arguments
                ((MediaController) findFragmentByTag).updateView();
            } else {
                LogKt.logDebug("remove_info", "real attach");
                FragmentTransaction beginTransaction = this.host.getHostFragmentManager().beginTransaction();
                int containerId = this.host.getContainerId();
                MediaController mediaController = new MediaController();
                this.controller = mediaController;
                // replace drops any fragment already in the container before adding this one. The
                // "controller" tag lets the lookup above find it on the next call.
                beginTransaction.replace(containerId, mediaController, "controller").commit();
                View view = this.host.getView();
                if (view != null) {
                    ViewExtensions.show(view);
                }
            }
        }
    }

    /**
     * Hides the host view even when no controller was ever created here.
     */
    private final void detachController() {
        View view = this.host.getView();
        if (view != null) {
            ViewExtensions.hide(view);
        }
        MediaController mediaController = this.controller;
        if (mediaController != null) {
            this.host.getHostFragmentManager().beginTransaction().remove(mediaController).commit();
        }
    }

    public final void register() {
        // The isRegistered check stops a repeated register call from subscribing the same object
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        attachController();
    }

    public final void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        detachController();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onReceiveLoadBus(ConnectResultEvent loadResultBus) {
        Intrinsics.checkNotNullParameter(loadResultBus, "loadResultBus");
        // A failure only logs the code and message; the controller is left as it is.
        if (loadResultBus.isSuccess()) {
            attachController();
        } else {
            LogKt.logDebug("_load_failed", loadResultBus.getCode() + ": " + loadResultBus.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onReceiveStopBus(StopEvent stopBus) {
        Intrinsics.checkNotNullParameter(stopBus, "stopBus");
        detachController();
    }
}
