package app.remote;

import android.os.SystemClock;

import app.util.IpAddressUtils;
import app.util.MediaStoreHelper;

import com.design.supercast.GlobalContext;

import kotlin.text.Charsets;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;

public final class MulticastBroadcaster implements Runnable {

    private MulticastSocket socket;

    private boolean running;

    private final Thread thread;

    public final void start() {
        if (!running) {
            thread.start();
        }
    }

    @Override
    public void run() {
        try {
            // Bound to the phone's own address, so the beacon leaves through that interface.
            this.socket = new MulticastSocket(new InetSocketAddress(IpAddressUtils.getLocalAddress(GlobalContext.Companion.requireInstance()), 0));
        } catch (Exception e) {
            // If the local address can't be bound, the thread ends without setting running.
            e.printStackTrace();
            return;
        }
        this.running = true;
        final InetAddress multicastSocketAddress;
        try {
            multicastSocketAddress = InetAddress.getByName("224.2.2.3");
        } catch (UnknownHostException e) {
            throw rethrow(e);
        }
        // The payload is built once, so a name, device id or version that changes after start
        // isn't announced. If toJson returns null, the loop below stops at once.
        byte[] payload = null;
        String json = (new PlayerInfo()).toJson();

        if (json != null) {
            payload = json.getBytes(Charsets.UTF_8);
        }

        while(true) {
            MulticastSocket socket = this.socket;
            if (socket != null && !socket.isClosed()) {
                if (thread.isInterrupted() || payload == null) {
                    break;
                }

                try {
                    MulticastSocket socket1 = this.socket;
                    if (socket1 != null) {
                        DatagramPacket packet = new DatagramPacket(payload, 0, payload.length, multicastSocketAddress, 4566);
                        socket1.send(packet);
                    }
                } catch (Exception e) {
                    // A failed send is printed, and the next one is tried a second later.
                    e.printStackTrace();
                }

                // SystemClock.sleep doesn't throw on interrupt but restores the flag, so the
                // isInterrupted check ends the loop on the next pass.
                SystemClock.sleep(1000L);
            } else {
                break;
            }
        }

        MediaStoreHelper.closeQuietly(this.socket);
        this.running = false;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    public MulticastBroadcaster() {
        super();
        this.thread = new Thread(this);
    }
}
