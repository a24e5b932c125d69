package casttotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cast.control.CastManager;

import casttotv.casttochromecast.tvcast.R;

import com.design.supercast.MainActivity;
import com.design.supercast.media.MediaItem;
import com.design.supercast.media.ServerService;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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
        if (controller != null) controller.pause().stop().destroy();
        tv.close();
    }

    private void castAndControl(String protocol, String name) throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(main).clickMenuItem(R.id.dl);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("device_list").getView().findViewById(R.id.jp);
        TestTv.await(protocol + " row", 20000, () -> TestTv.row(list, protocol) != null && TestTv.row(list, "DLNA") != null);
        TestTv.row(list, protocol).performClick();
        TestTv.await("connection", 10000, CastManager.INSTANCE::isConnected);
        assertEquals(name, CastManager.INSTANCE.getConnectedDevice().getDeviceName());

        File clip = TestTv.mp4(main.getCacheDir(), "clip.mp4", 60000);
        MediaItem item = new MediaItem("clip.mp4", clip.getPath(), "", null, clip.getPath(), clip.length(), "video/mp4", null, 0, "", 60000, 0, null, new MediaItem.RotateInfo(), new MediaItem.QueueInfo(), false);
        ServerService.Launcher.start(main);
        TestTv.runStartedServices();
        CastManager.INSTANCE.playMedia(item, TestTv.IGNORE);
        TestTv.await("the TV playing", 10000, () -> "PLAYING".equals(tv.getState()));
        assertTrue(tv.getUri(), tv.getUri().startsWith("http://127.0.0.1:52319/"));
        TestTv.await("PLAYING reported", 5000, CastManager.INSTANCE::isPlaying);

        CastManager.INSTANCE.pause(TestTv.IGNORE);
        TestTv.await("pause", 5000, () -> "PAUSED_PLAYBACK".equals(tv.getState()) && !CastManager.INSTANCE.isPlaying());
        CastManager.INSTANCE.play(TestTv.IGNORE);
        TestTv.await("play", 5000, () -> "PLAYING".equals(tv.getState()));
        CastManager.INSTANCE.seekTo(30000, TestTv.IGNORE);
        TestTv.await("seek", 5000, () -> tv.getPosition() >= 30000);
        CastManager.INSTANCE.setVolumeLevel(40, TestTv.IGNORE);
        TestTv.await("volume", 5000, () -> tv.getVolume() == 40);
        CastManager.INSTANCE.stopPlayback(TestTv.IGNORE);
        TestTv.await("stop", 5000, () -> "STOPPED".equals(tv.getState()));

        main.findViewById(R.id.f0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CastManager.INSTANCE.isConnected());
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
