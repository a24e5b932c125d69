package dial.discovery;

import android.content.Context;

import app.util.LogKt;
import com.design.supercast.GlobalContext;
import devicescan.DeviceScanService;
import servicescan.ServiceScanService;
import ssdp.SsdpService;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runs several discovery services that all report to the same listener.
 */
public final class CompositeDiscovery implements Discovery {

    private final Discovery.DeviceListener listener;
    private final ArrayList<Startable> listeners;

    public CompositeDiscovery(Discovery.DeviceListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
        listeners = new ArrayList<Startable>();
        GlobalContext.Companion companion = GlobalContext.Companion;
        // GlobalContext must already hold a context here; this constructor runs inside
        // DiscoveryManager's static initializer.
        Context ctx = companion.requireInstance();
        listeners.add(new DeviceScanService(listener, ctx));
        listeners.add(new SsdpService(listener));
        Context ctx2 = companion.requireInstance();
        listeners.add(new ServiceScanService(ctx2, listener));
    }

    @Override
    public void start() {
        LogKt.logDebug("service_discovery", "start");
        // Services start in the order added: device scan, SSDP, then service scan.
        for (Startable listener : listeners) {
            listener.start();
        }
    }
}
