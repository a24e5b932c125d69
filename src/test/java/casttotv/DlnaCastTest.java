/*
 * Covers DLNA and Roku casting and the edges around them. It checks finding and connecting to a
 * StandInTv and the status text before and after disconnecting. It also covers discovery started
 * twice, a connection that completes while the screen is stopped, a SUBSCRIBE answered on a socket
 * left open, an HLS playlist cast with ProxyInfo enabled, and the view R.id.v1 following broadcast
 * Wi-Fi state. Most tests go through MainActivity and the CastManager singleton. The subscription
 * test calls NetUtils.subscribe directly against a ServerSocket on which the test plays the
 * renderer.
 */
package casttotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.devicelist.DeviceListDialogFragment;
import app.util.HttpRequest;
import app.util.NetUtils;

import cast.control.AvailableDevice;
import cast.control.CastManager;

import casttotv.casttochromecast.tvcast.R;

import com.design.supercast.MainActivity;
import com.design.supercast.media.MediaItem;
import com.design.supercast.media.ServerService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInTv;

@RunWith(RobolectricTestRunner.class)
public class DlnaCastTest {
    private StandInTv tv;
    private ActivityController<MainActivity> controller;

    @Before
    public void startTv() throws Exception {
        tv = StandInTv.start(TestTv.TV_PORT);
    }

    @After
    public void stopTv() {
        CastManager.INSTANCE.release();
        TestTv.stopServices();
        if (controller != null) controller.pause().stop().destroy();
        tv.close();
    }

    /**
     * Shared by the tests that need the list, so each reaches it the same way: the R.id.dl menu
     * item, then the RecyclerView that TestTv.deviceList finds.
     */
    private RecyclerView openDeviceList(MainActivity main) throws Exception {
        shadowOf(main).clickMenuItem(R.id.dl);
        return TestTv.deviceList(main);
    }

    @Test
    public void findsTheTvConnectsAndCastsALocalFileItControls() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView list = openDeviceList(main);
        // Both rows come from the one tv started in startTv, and the wait allows 20000 for
        // discovery to list them.
        TestTv.await("DLNA and Roku rows", 20000, () -> TestTv.row(list, "DLNA") != null && TestTv.row(list, "Roku") != null);

        TestTv.row(list, "DLNA").performClick();
        TestTv.await("connection", 10000, CastManager.INSTANCE::isConnected);
        AvailableDevice device = CastManager.INSTANCE.getConnectedDevice();
        assertEquals(StandInTv.DLNA_NAME, device.getDeviceName());
        TextHolder status = new TextHolder(main);
        assertEquals("Connected to 127.0.0.1", status.text(R.id.ez));

        File clip = TestTv.castClip(main, tv);
        List<StandInTv.Fetch> fetches = tv.getFetches();
        assertTrue(fetches.toString(), fetches.get(0).url.startsWith("http://127.0.0.1:52319/") && fetches.get(0).status == 200);
        assertEquals(clip.length(), fetches.get(0).bytes);
        TestTv.await("PLAYING reported", 5000, CastManager.INSTANCE::isPlaying);

        CastManager.INSTANCE.pause(TestTv.IGNORE);
        TestTv.await("pause", 5000, () -> "PAUSED_PLAYBACK".equals(tv.getState()));
        CastManager.INSTANCE.seekTo(30000, TestTv.IGNORE);
        // Exact equality is expected here because the tv is still paused when the seek arrives.
        TestTv.await("seek", 5000, () -> tv.getPosition() == 30000);
        CastManager.INSTANCE.setVolumeLevel(40, TestTv.IGNORE);
        // Both ends must agree on 40: the tv's volume and the level CastManager keeps.
        TestTv.await("volume", 5000, () -> tv.getVolume() == 40 && CastManager.INSTANCE.getVolume() == 40);
        CastManager.INSTANCE.stopPlayback(TestTv.IGNORE);
        TestTv.await("stop", 5000, () -> "STOPPED".equals(tv.getState()));

        TestTv.disconnectFromHome(main);
        assertEquals("Not connected to a TV", status.text(R.id.ez));
    }

    /** The threads that wait for SSDP packets. */
    private static long ssdpReceivers() throws Exception {
        // The pause gives threads started by the previous step time to settle before their stacks
        // are read.
        Thread.sleep(200);
        // A thread counts when any frame of its stack is in receiveLoop of a class whose name
        // starts with ssdp.SsdpService, which also takes in nested classes of it.
        return Thread.getAllStackTraces().values().stream().filter(stack -> {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("ssdp.SsdpService") && frame.getMethodName().equals("receiveLoop")) return true;
            }
            return false;
        }).count();
    }

    @Test
    public void aConnectionEndingWhileHomeIsStoppedClosesTheListAndHomeShowsItInAViewMadeAgain() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // A second home screen starts discovery again, with no more receive threads.
        long receivers = ssdpReceivers();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(receivers, ssdpReceivers());

        RecyclerView list = openDeviceList(main);
        TestTv.await("the DLNA row", 20000, () -> TestTv.row(list, "DLNA") != null);
        TestTv.row(list, "DLNA").performClick();
        // The screen goes to the background before the TV answers.
        controller.pause().stop();
        // Waiting here with the activity stopped makes the connection finish while it is in the
        // background.
        TestTv.await("connection", 10000, CastManager.INSTANCE::isConnected);
        controller.start().resume();
        // Idling the main looper after resume runs work posted while the activity was stopped,
        // after which the device_list fragment must be gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("device_list"));

        // The view of the fragment in R.id.f3 is rebuilt, and the fresh view must show the
        // connected text rather than a default.
        TestTv.recreateView(main.getSupportFragmentManager().findFragmentById(R.id.f3));
        assertEquals("Connected to 127.0.0.1", ((TextView) main.findViewById(R.id.ez)).getText().toString());
    }

    @Test
    public void aSubscriptionAnsweredOnAConnectionKeptOpenReturnsAndClosesIt() throws Exception {
        // Port 0 takes any free port, and the socket listens only on loopback. A backlog of 1
        // covers the single connection subscribe makes.
        try (ServerSocket renderer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // subscribe blocks until it has a reply, so it runs on another thread while this one
            // answers as the renderer.
            Future<Pair<Integer, HttpRequest>> answer = Executors.newSingleThreadExecutor().submit(() ->
                    NetUtils.subscribe("http://127.0.0.1:" + renderer.getLocalPort() + "/event", Collections.singletonMap("NT", "upnp:event")));
            try (Socket tvSide = renderer.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(tvSide.getInputStream(), StandardCharsets.UTF_8));
                assertEquals("SUBSCRIBE /event HTTP/1.1", request.readLine());
                // Headers are read up to the empty line that ends them; their values are not
                // checked.
                while (!request.readLine().isEmpty()) {
                    // the request's headers
                }
                // The reply declares Content-Length 0, so the response is complete without the
                // socket closing. tvSide stays open until the checks below.
                tvSide.getOutputStream().write("HTTP/1.1 200 OK\r\nSID: uuid:1\r\nTIMEOUT: Second-1800\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                // The renderer keeps the connection open.
                Pair<Integer, HttpRequest> result = answer.get(5, TimeUnit.SECONDS);
                assertEquals(200, (int) result.getFirst());
                // The expected value keeps the space after the colon, so the parsed header is
                // stored untrimmed.
                assertEquals(" uuid:1", result.getSecond().getHeaders().get("SID"));
                // The read timeout of 5000 turns a connection the app left open into a failure
                // instead of a hang. A read of -1 is end of stream, meaning the app closed its
                // end.
                tvSide.setSoTimeout(5000);
                assertEquals("the app's side closed", -1, tvSide.getInputStream().read());
            }
        }
    }

    @Test
    public void castsAProxiedPlaylistToRoku() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TestTv.connect(main, "Roku");
        assertEquals(StandInTv.ROKU_NAME, CastManager.INSTANCE.getConnectedDevice().getDeviceName());

        try (TestTv.Web web = new TestTv.Web()) {
            MediaItem.ProxyInfo proxy = new MediaItem.ProxyInfo();
            proxy.setEnabled(true);
            MediaItem item = new MediaItem("live", web.url("live.m3u8"), "", null, "", 0, "application/x-mpegurl", null, 0, "", 0, 0, proxy, new MediaItem.RotateInfo(), new MediaItem.QueueInfo(), false);
            // The server is started and its service run before playMedia, so it is up when the tv
            // starts fetching.
            ServerService.Launcher.start(main);
            TestTv.runStartedServices();
            CastManager.INSTANCE.playMedia(item, TestTv.IGNORE);
            // Playback and exactly three fetches are awaited together, so the count is checked
            // only once the tv has taken the playlist and its entries.
            TestTv.await("the TV playing", 10000, () -> "PLAYING".equals(tv.getState()) && tv.getFetches().size() == 3);
            for (StandInTv.Fetch fetch : tv.getFetches()) {
                assertTrue(fetch.toString(), fetch.url.startsWith("http://127.0.0.1:52319/") && fetch.status == 200);
            }
            // The playlist's blank line gives no entry: the third fetch is the second segment.
            assertEquals(1880, tv.getFetches().get(2).bytes);
            TestTv.await("position polled", 5000, () -> CastManager.INSTANCE.isPlaying());
            CastManager.INSTANCE.pause(TestTv.IGNORE);
            TestTv.await("pause", 5000, () -> "PAUSED_PLAYBACK".equals(tv.getState()));
            CastManager.INSTANCE.stopPlayback(TestTv.IGNORE);
            // Stop is checked only as the state leaving PAUSED_PLAYBACK, not as reaching a named
            // state.
            TestTv.await("stop", 5000, () -> !"PAUSED_PLAYBACK".equals(tv.getState()));
        }
    }

    @Test
    public void theWifiHintShowsWhileWifiIsOff() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View hint = openDeviceList(main).getRootView().findViewById(R.id.v1);
        // Off first and then on, so the view is seen both shown and hidden, driven by broadcasts
        // alone.
        for (boolean connected : new boolean[]{false, true}) {
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            // The action and the networkInfo extra are the ones WifiManager uses for network state
            // changes. The main looper is idled so the receiver has run before the check.
            main.sendBroadcast(new Intent("android.net.wifi.STATE_CHANGE").putExtra("networkInfo", wifi));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(connected ? View.GONE : View.VISIBLE, hint.getVisibility());
        }
    }

    /**
     * Holds the activity rather than a view, so each text call looks the view up again and returns
     * its current text. The same holder thus serves before connecting and after disconnecting.
     */
    private static final class TextHolder {
        private final MainActivity activity;

        TextHolder(MainActivity activity) {
            this.activity = activity;
        }

        String text(int id) {
            return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
        }
    }
}
