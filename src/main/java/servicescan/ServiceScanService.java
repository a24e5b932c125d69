/*
 * Starts Fling discovery for one player id and turns each player it reports into an available
 * device for the DeviceListener given at construction.
 */
package servicescan;

import android.content.Context;

import com.amazon.whisperplay.fling.media.controller.DiscoveryController;
import com.amazon.whisperplay.fling.media.controller.RemoteMediaPlayer;

import cast.control.AvailableDevice;
import cast.control.ConnectionState;
import cast.control.ServiceDescription;
import dial.discovery.Discovery;
import dial.discovery.Startable;
import firetv.FireTVCastService;

/**
 * Finds Fire TV receivers through Fling discovery, each handed to the listener as a
 * FireTVCastService.
 */
public final class ServiceScanService implements Startable {
    /** Fling's id of the Fire TV media player. */
    private static final String PLAYER_ID = "amzn.thin.pl";
    private final Context context;
    private final Discovery.DeviceListener listener;

    public ServiceScanService(Context context, Discovery.DeviceListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void start() {
        // Each call to start creates a new DiscoveryController. Lost players and discovery
        // failures are ignored, so no device found here is ever withdrawn.
        new DiscoveryController(context).start(PLAYER_ID, new DiscoveryController.IDiscoveryListener() {
            @Override
            public void playerDiscovered(RemoteMediaPlayer player) {
                // The location field holds the player's unique identifier rather than a network
                // address, and the device is reported with ConnectionState.IDLE.
                ServiceDescription description = new ServiceDescription();
                description.setFriendlyName(player.getName());
                description.setLocation(player.getUniqueIdentifier());
                listener.onDeviceFound(new AvailableDevice(new FireTVCastService(player, description), ConnectionState.IDLE));
            }

            @Override
            public void playerLost(RemoteMediaPlayer player) {
            }

            @Override
            public void discoveryFailure() {
            }
        });
    }
}
