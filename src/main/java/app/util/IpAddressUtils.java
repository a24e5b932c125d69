package app.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This phone's address on the local network, which TVs fetch media from. The setting
 * "supercast.local.address" (a system property) replaces the Wi-Fi address, e.g. with 127.0.0.1
 * for runs against a TV on this machine.
 */
public final class IpAddressUtils {
    private IpAddressUtils() {
    }

    public static String getLocalIpAddress(Context context) {
        String setting = System.getProperty("supercast.local.address");
        if (setting != null) {
            return setting;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager != null ? wifiManager.getConnectionInfo().getIpAddress() : 0;
        // WifiManager gives the address in little-endian order.
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    public static InetAddress getLocalAddress(Context context) {
        try {
            return InetAddress.getByName(getLocalIpAddress(context));
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
