/*
 * Groups three scanning services behind one Discovery, so a single start call starts them all,
 * with each reporting found devices to the same listener.
 */
package dial.discovery;

import android.content.Context;

import app.util.LogKt;
import com.design.supercast.GlobalContext;
import devicescan.DeviceScanService;
import servicescan.ServiceScanService;
import ssdp.SsdpService;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class CompositeDiscovery implements Discovery {

    private final Discovery.DeviceListener listener;
    private final ArrayList<Startable> services;

    public CompositeDiscovery(Discovery.DeviceListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
        services = new ArrayList<Startable>();
        // The shared application context is fetched once at construction and handed to the two
        // services that take it.
        Context context = GlobalContext.Companion.requireInstance();
        services.add(new DeviceScanService(listener, context));
        services.add(new SsdpService(listener));
        services.add(new ServiceScanService(context, listener));
    }

    @Override
    public void start() {
        LogKt.logDebug("service_discovery", "start");
        // Services start in the order they were added: device scan, then SSDP, then service scan.
        for (Startable service : services) {
            service.start();
        }
    }
}
