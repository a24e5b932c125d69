/*
 * Casts to the Chromecast and Fire TV entries under Robolectric. Each test starts a StandInTv on
 * TestTv.TV_PORT. castAndControl then opens MainActivity, waits for the wanted protocol's row,
 * taps it and casts a clip. It drives pause, play, seek, volume and stop through the CastManager
 * singleton, checking every step against the state the tv object records. The two tests differ
 * only in the row label and in the device name expected after connecting.
 */
package casttotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import cast.control.CastManager;

import casttotv.casttochromecast.tvcast.R;

import com.design.supercast.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInTv;

/**
 * Chromecast and Fire TV, found beside the DLNA TV and played to through the Cast and Fling stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class CastAndFlingTest {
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
        // CastManager is one object for the whole JVM, so it is released after every test. The
        // activity is torn down only if a test built one, and the tv is closed last.
        if (controller != null) controller.pause().stop().destroy();
        tv.close();
    }

    private void castAndControl(String protocol, String name) throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(main).clickMenuItem(R.id.dl);
        RecyclerView list = TestTv.deviceList(main);
        // Both rows are awaited, so the list must hold the DLNA entry of the same tv object as
        // well as the requested protocol's row before anything is tapped.
        TestTv.await(protocol + " row", 20000, () -> TestTv.row(list, protocol) != null && TestTv.row(list, "DLNA") != null);
        TestTv.row(list, protocol).performClick();
        TestTv.await("connection", 10000, CastManager.INSTANCE::isConnected);
        assertEquals(name, CastManager.INSTANCE.getConnectedDevice().getDeviceName());

        TestTv.castClip(main, tv);
        // The URI is passed as the failure message, so a wrong address shows up in the report.
        assertTrue(tv.getUri(), tv.getUri().startsWith("http://127.0.0.1:52319/"));
        TestTv.await("PLAYING reported", 5000, CastManager.INSTANCE::isPlaying);

        CastManager.INSTANCE.pause(TestTv.IGNORE);
        TestTv.await("pause", 5000, () -> "PAUSED_PLAYBACK".equals(tv.getState()) && !CastManager.INSTANCE.isPlaying());
        CastManager.INSTANCE.play(TestTv.IGNORE);
        TestTv.await("play", 5000, () -> "PLAYING".equals(tv.getState()));
        CastManager.INSTANCE.seekTo(30000, TestTv.IGNORE);
        // Compared with >= because play was sent before the seek, whereas the DLNA test seeks
        // while paused and checks an exact 30000.
        TestTv.await("seek", 5000, () -> tv.getPosition() >= 30000);
        CastManager.INSTANCE.setVolumeLevel(40, TestTv.IGNORE);
        TestTv.await("volume", 5000, () -> tv.getVolume() == 40);
        CastManager.INSTANCE.stopPlayback(TestTv.IGNORE);
        TestTv.await("stop", 5000, () -> "STOPPED".equals(tv.getState()));

        TestTv.disconnectFromHome(main);
    }

    @Test
    public void castsToChromecast() throws Exception {
        castAndControl("Chromecast", StandInTv.CHROMECAST_NAME);
    }

    @Test
    public void castsToFireTv() throws Exception {
        castAndControl("FireTV", StandInTv.FIRETV_NAME);
    }
}
