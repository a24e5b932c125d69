/*
 * Process-wide registry of discovered devices. It owns one CompositeDiscovery, acts as that
 * object's listener, keeps each new device once by name, and replays the known devices to
 * registered listeners. All state is static and set up in the static initializer.
 */
package dial.discovery;

import app.remote.PlayerInfo;
import app.util.LogKt;
import cast.control.AvailableDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class DiscoveryManager implements Discovery.DeviceListener  {

    public static final DiscoveryManager INSTANCE;

    private static final List<AvailableDevice> devices;
    private static final Discovery service;
    private static final List<Discovery.DeviceListener> listeners;

    private DiscoveryManager() {
    }

    static {
        // INSTANCE must exist before the CompositeDiscovery is built, because it is passed as that
        // object's listener and null would fail its parameter check.
        INSTANCE = new DiscoveryManager();
        devices = new ArrayList<AvailableDevice>();
        service = new CompositeDiscovery(INSTANCE);
        listeners = new ArrayList<Discovery.DeviceListener>();
    }

    /**
     * Every known device is sent to every listener, so listeners get repeats: with two known
     * devices and one listener, finding a third produces three callbacks.
     */
    private void notifyListeners() {
        if (!devices.isEmpty()) {
            for (AvailableDevice device : devices) {
                for (Discovery.DeviceListener l : listeners) {
                    l.onDeviceFound(device);
                }
            }
        }
    }

    public final void addDeviceListener(Discovery.DeviceListener discoveryListener) {
        Intrinsics.checkNotNullParameter(discoveryListener, "discoveryListener");
        listeners.add(discoveryListener);
        // Replays the current device list so a late listener learns about devices found before it
        // joined; earlier listeners receive them again too.
        notifyListeners();
    }

    public final void startDiscovery() {
        DiscoveryManager.service.start();
    }

    @Override
    public void onDeviceFound(AvailableDevice device) {
        Intrinsics.checkNotNullParameter(device, "device");
        // Skip this device itself.
        if (Intrinsics.areEqual(device.getDeviceName(), PlayerInfo.Companion.getLocalDeviceName())) {
            return;
        }
        Iterator<AvailableDevice> it = devices.iterator();
        while (it.hasNext()) {
            // Devices are keyed by name only, so a second device with the same name, or a second
            // unnamed device, is ignored even if its address differs.
            if (Intrinsics.areEqual(it.next().getDeviceName(), device.getDeviceName())) {
                return;
            }
        }
        devices.add(device);
        String deviceAddress = device.getDeviceAddress();
        if (deviceAddress != null) {
            LogKt.logDebug("get_new_device", deviceAddress);
        }
        LogKt.logDebug("get_new_device", "device count: " + devices.size());
        notifyListeners();
    }

    public final void removeDeviceListener(Discovery.DeviceListener discoveryListener) {
        Intrinsics.checkNotNullParameter(discoveryListener, "discoveryListener");
        listeners.remove(discoveryListener);
    }
}
