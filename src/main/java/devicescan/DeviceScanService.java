/*
 * start reads the receiver app id from the shared CastContext and builds a route selector for that
 * Cast category. It then registers a MediaRouter callback with active discovery. Each added route
 * becomes a ServiceDescription named after the route, wrapped in a CastMediaPlayer inside an idle
 * AvailableDevice, and passed to the listener.
 */
package devicescan;

import android.content.Context;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastContext;

import cast.CastMediaPlayer;
import cast.control.AvailableDevice;
import cast.control.ConnectionState;
import cast.control.ServiceDescription;
import dial.discovery.Discovery;
import dial.discovery.Startable;

/**
 * Finds Chromecast receivers: MediaRouter routes of the Cast category for the receiver app in
 * CastOptions, each handed to the listener as a CastMediaPlayer.
 */
public final class DeviceScanService implements Startable {
    private final Discovery.DeviceListener listener;
    private final Context context;

    public DeviceScanService(Discovery.DeviceListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void start() {
        // The receiver app id from CastOptions decides which Cast devices match the selector.
        String receiverId = CastContext.getSharedInstance(context).getCastOptions().getReceiverApplicationId();
        MediaRouteSelector selector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(receiverId)).build();
        MediaRouter.getInstance(context).addCallback(selector, new MediaRouter.Callback() {
            // Only added routes are reported, and routes that are removed or changed are not
            // passed on.
            @Override
            public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
                ServiceDescription description = new ServiceDescription();
                description.setFriendlyName(route.getName());
                // The route's description text is stored as the device location.
                description.setLocation(route.getDescription());
                // CALLBACK_FLAG_REQUEST_DISCOVERY asks MediaRouter to scan actively while this
                // callback is registered.
                listener.onDeviceFound(new AvailableDevice(new CastMediaPlayer(route, description), ConnectionState.IDLE));
            }
        }, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
    }
}
