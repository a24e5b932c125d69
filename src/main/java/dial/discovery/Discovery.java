/*
 * Contract for a device discovery source: start it, and found devices are reported through the
 * nested DeviceListener callback.
 */
package dial.discovery;

import cast.control.AvailableDevice;

public interface Discovery {

    void start();

    interface DeviceListener {
        void onDeviceFound(AvailableDevice availableDevice);
    }

}
