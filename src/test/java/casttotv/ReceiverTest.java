package casttotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.remote.PlayerInfo;

import com.design.supercast.EngineSettingsKt;
import com.design.supercast.MainActivity;

import java.io.DataInputStream;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The receiver for another phone on TCP 52318. It starts once per process, with the first
 * activity, so it has a test class (and a test JVM) of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {

    /** Sends one framed message and reads the framed answer. */
    private static void cast(Socket phone, byte[] body) throws Exception {
        phone.getOutputStream().write(ByteBuffer.allocate(4 + body.length).putInt(body.length).put(body).array());
        assertAnswered(phone, 1);
    }

    private static void assertAnswered(Socket phone, int type) throws Exception {
        DataInputStream in = new DataInputStream(phone.getInputStream());
        byte[] reply = new byte[in.readInt()];
        in.readFully(reply);
        JSONObject answer = new JSONObject(new String(reply, StandardCharsets.UTF_8));
        assertEquals(type, answer.getInt("type"));
        assertEquals(200, answer.getJSONObject("data").getInt("code"));
    }

    @Test
    public void theBeaconCarriesTheStoredDeviceIdAndAnotherPhonesCastOpensThePlayerWhileTheSwitchIsOn() throws Exception {
        // The beacon goes out from the app's start on, once a second, to the group on loopback.
        try (MulticastSocket beacons = new MulticastSocket(4566)) {
            beacons.joinGroup(new InetSocketAddress("224.2.2.3", 4566), NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress()));
            beacons.setSoTimeout(5000);
            Robolectric.buildActivity(MainActivity.class).setup();
            DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
            beacons.receive(packet);
            JSONObject beacon = new JSONObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
            // Kept where the next start reads it.
            assertEquals(PlayerInfo.deviceIdStore.getDeviceId(), beacon.getString("device_id"));
        }
        byte[] body = "{\"type\":1,\"info\":{\"url\":\"http://127.0.0.1:9/movie.mp4\",\"title\":\"movie\"}}".getBytes(StandardCharsets.UTF_8);
        Socket socket = null;
        for (int tries = 0; socket == null; tries++) {
            try {
                socket = new Socket("127.0.0.1", 52318);
            } catch (ConnectException e) {
                if (tries == 50) throw e;
                Thread.sleep(100);
            }
        }
        try (Socket phone = socket) {
            phone.setSoTimeout(5000);
            cast(phone, body);
            TestTv.assertPlaysOnThePhone("http://127.0.0.1:9/movie.mp4");

            // Two messages that arrive in one piece are both answered.
            byte[] first = "{\"type\":2}".getBytes(StandardCharsets.UTF_8);
            byte[] second = "{\"type\":3}".getBytes(StandardCharsets.UTF_8);
            phone.getOutputStream().write(ByteBuffer.allocate(8 + first.length + second.length)
                    .putInt(first.length).put(first).putInt(second.length).put(second).array());
            assertAnswered(phone, 2);
            assertAnswered(phone, 3);

            // With the settings switch off, the phone answers but plays nothing.
            EngineSettingsKt.setUseAsReceiver(false);
            cast(phone, body);
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }
}
