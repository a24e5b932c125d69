/*
 * Covers the Video, Audio and Image tabs over MediaStore rows inserted through MediaRows.install.
 * It tests the permission gate, lists and folders, and casting a tapped row to the DLNA StandInTv.
 * It also covers the MediaControlActivity screens, the notification actions, repeat modes and
 * playing on the phone. Helpers write real files to the cache dir, mp4 through TestTv.mp4 and PNG
 * through ImageIO, and insert rows whose _data points at them. castFirstRow grants permissions,
 * opens a tab, connects, starts the media server and taps the first row. playing ties the tv's URI
 * to CastManager's current item. RepeatManager and CastManager are singletons whose state carries
 * across tests in one JVM.
 */
package casttotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.local.PermissionFragment;
import app.local.VideoHolderFragment;
import app.player.ProgressListener;

import cast.control.CastManager;

import casttotv.casttochromecast.tvcast.R;

import com.design.supercast.MainActivity;
import com.design.supercast.RepeatManager;
import com.design.supercast.core.MediaControlActivity;
import com.design.supercast.media.MediaItem;
import com.design.supercast.media.ServerService;

import event.ConnectionEvent;
import event.StopEvent;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import standin.StandInTv;

/**
 * The Video, Audio and Image tabs over MediaStore rows, casting from them and the control screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaTest {
    /**
     * Granted by each test that expects media lists; the permission test starts without them.
     */
    private static final String[] MEDIA_PERMISSIONS = {"android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_IMAGES"};
    private StandInTv tv;
    private ActivityController<MainActivity> controller;
    private MediaRows rows;
    private Application app;

    @Before
    public void setUp() throws Exception {
        tv = StandInTv.start(TestTv.TV_PORT);
        // Installed fresh in each setUp, before any activity queries MediaStore.
        rows = MediaRows.install();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        CastManager.INSTANCE.release();
        TestTv.stopServices();
        if (controller != null) controller.pause().stop().destroy();
        tv.close();
    }

    /**
     * Each call builds a new MainActivity and keeps it in controller so tearDown destroys it. The
     * looper idle lets the tab's fragment transaction run before the caller looks for its
     * fragment.
     */
    private MainActivity openTab(int id) throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private File video(String folder, String name, int millis) throws Exception {
        // Videos go under a named subfolder of the cache dir, and the folder page groups them by
        // that name, as the trips row with (2) shows.
        File dir = new File(app.getCacheDir(), folder);
        dir.mkdirs();
        File file = TestTv.mp4(dir, name, millis);
        ContentValues values = new ContentValues();
        // Column names are MediaStore's raw ones, and _data holds the real path, which playing
        // compares with the cast item's URL.
        values.put("_data", file.getPath());
        values.put("_display_name", name);
        values.put("title", name);
        values.put("_size", file.length());
        values.put("duration", millis);
        values.put("height", 720);
        values.put("mime_type", "video/mp4");
        rows.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /**
     * Android has the media server up before the TV asks for the file; Robolectric only records
     * the start, so the tests run it ahead of the tap that starts it.
     */
    private static void startMediaServer(MainActivity main) throws Exception {
        ServerService.Launcher.start(main);
        TestTv.runStartedServices();
    }

    /** The TV plays this file as the app's current item, fetched from the phone's server. */
    private boolean playing(File file) {
        MediaItem item = CastManager.INSTANCE.getMediaFile();
        // The current item's URL is the local path, while its play URL must equal what the tv was
        // told to load. Both must match, with the tv in PLAYING.
        return "PLAYING".equals(tv.getState()) && item != null && file.getPath().equals(item.getUrl()) && item.getPlayUrl().equals(tv.getUri());
    }

    private File song(String name) throws Exception {
        // Songs sit directly in the cache dir, each a 60000 clip from TestTv.mp4 typed audio/mp4.
        File file = TestTv.mp4(app.getCacheDir(), name, 60000);
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", name);
        values.put("title", name);
        values.put("_size", file.length());
        values.put("duration", 60000);
        values.put("mime_type", "audio/mp4");
        rows.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    private File image(String name, int rgb) throws Exception {
        File file = new File(app.getCacheDir(), name);
        BufferedImage picture = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        // Only pixel (0,0) gets the colour, enough to make the two files differ. The 40 by 20 size
        // lets the rotation test tell width from height.
        picture.setRGB(0, 0, rgb);
        ImageIO.write(picture, "png", file);
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", name);
        values.put("title", name);
        values.put("_size", file.length());
        values.put("mime_type", "image/png");
        values.put("width", 40);
        values.put("height", 20);
        rows.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    private static RecyclerView list(Fragment page) {
        return TestTv.laidOut(page.getView().findViewById(R.id.pb));
    }

    private static Fragment page(MainActivity main, int index) {
        Fragment holder = main.getSupportFragmentManager().findFragmentById(R.id.f3);
        // Pages are found by the tag form FragmentPagerAdapter uses, android:switcher: followed by
        // R.id.uh and the index. The lookup is in the child FragmentManager of the fragment in
        // R.id.f3. By the tests, index 0 is the item list and index 1 the folders.
        return holder.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.uh + ":" + index);
    }

    /** Opens the tab connected to the DLNA TV with the media server up, and taps its first of these rows. */
    private void castFirstRow(int tab, int rows) throws Exception {
        // The int parameter rows hides the MediaRows field inside this method.
        shadowOf(app).grantPermissions(MEDIA_PERMISSIONS);
        MainActivity main = openTab(tab);
        // Connecting and starting the server before the tap lets the row be cast at once. Without
        // a TV, a tap first opens device_list, as the video test shows.
        TestTv.connect(main, "DLNA");
        startMediaServer(main);
        // Waits for page 0 to exist and to lay out exactly the given number of rows.
        TestTv.await(rows + " rows", 5000, () -> page(main, 0) != null && list(page(main, 0)).getChildCount() == rows);
        list(page(main, 0)).getChildAt(0).performClick();
    }

    @Test
    public void permissionGateAsksThenOpensSettingsThenShowsTheVideos() throws Exception {
        MainActivity main = openTab(R.id.ub);
        Fragment gate = main.getSupportFragmentManager().findFragmentById(R.id.f3);
        assertTrue(gate instanceof PermissionFragment);
        gate.getView().findViewById(R.id.pe).performClick();
        // requestedPermissions[0] must be READ_MEDIA_IMAGES, so the request lists images first.
        assertEquals("android.permission.READ_MEDIA_IMAGES", shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Denied for good: no rationale any more, so the next tap opens the app's settings page.
        gate.onRequestPermissionsResult(123, MEDIA_PERMISSIONS, new int[]{-1, -1, -1});
        gate.getView().findViewById(R.id.pe).performClick();
        Intent settings = TestTv.nextActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app through a package: URI.
        assertEquals("package:" + main.getPackageName(), settings.getDataString());

        shadowOf(app).grantPermissions(MEDIA_PERMISSIONS);
        // With the permissions granted and results of 0, which is PERMISSION_GRANTED, the gate
        // must give way to VideoHolderFragment in R.id.f3 once the looper runs.
        gate.onRequestPermissionsResult(123, MEDIA_PERMISSIONS, new int[]{0, 0, 0});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.f3) instanceof VideoHolderFragment);
    }

    @Test
    public void aTappedVideoIsCastOnConnectNotOnDisconnectAndTheControlScreenDrivesTheTv() throws Exception {
        File first = video("trips", "a.mp4", 60000);
        File second = video("trips", "b.mp4", 60000);
        video("home", "c.mp4", 60000);
        shadowOf(app).grantPermissions(MEDIA_PERMISSIONS);
        MainActivity main = openTab(R.id.ub);
        TestTv.await("video rows", 5000, () -> page(main, 0) != null && list(page(main, 0)).getChildCount() == 3);

        // The server is up but no TV is connected, so tapping the first row must open the
        // device_list fragment.
        startMediaServer(main);
        list(page(main, 0)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("device_list") != null);
        // A ConnectionEvent(false) on the default EventBus must not start casting: the tv still
        // has no URI after the looper runs.
        EventBus.getDefault().post(new ConnectionEvent(false));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(tv.getUri());

        // Picking DLNA afterwards casts the row tapped before, a.mp4.
        TestTv.pick(main, "DLNA");
        TestTv.await("the TV playing", 10000, () -> playing(first));
        Intent control = TestTv.nextActivity();
        assertEquals(MediaControlActivity.class.getName(), control.getComponent().getClassName());
        // The type extra is 1 for the video screen; the audio and image tests expect 2 and 3.
        assertEquals(1, control.getIntExtra("type", 0));

        // The screen is built from the intent the app asked to start, because Robolectric only
        // records started activities.
        MediaControlActivity screen = Robolectric.buildActivity(MediaControlActivity.class, control).setup().get();
        TestTv.await("PLAYING reported", 5000, CastManager.INSTANCE::isPlaying);
        // R.id.oh must pause the tv, R.id.nk must move to b.mp4, and R.id.rr must stop the tv and
        // finish the screen.
        screen.findViewById(R.id.oh).performClick();
        TestTv.await("pause", 5000, () -> "PAUSED_PLAYBACK".equals(tv.getState()));
        screen.findViewById(R.id.nk).performClick();
        TestTv.await("the next item", 10000, () -> playing(second));
        screen.findViewById(R.id.rr).performClick();
        TestTv.await("stop", 5000, () -> "STOPPED".equals(tv.getState()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFolderOpensItsOwnItemsAndAnEmptyLibraryShowsTheEmptyView() throws Exception {
        video("trips", "a.mp4", 5000);
        video("trips", "b.mp4", 5000);
        video("home", "c.mp4", 5000);
        shadowOf(app).grantPermissions(MEDIA_PERMISSIONS);
        MainActivity main = openTab(R.id.ub);
        // Page 1 must show two rows, one per folder. Their order is not assumed, so the trips row
        // is found by its R.id.tb text.
        TestTv.await("folder rows", 5000, () -> page(main, 1) != null && list(page(main, 1)).getChildCount() == 2);
        View trips = null;
        for (int i = 0; i < 2; i++) {
            View row = list(page(main, 1)).getChildAt(i);
            if ("trips".equals(((TextView) row.findViewById(R.id.tb)).getText().toString())) trips = row;
        }
        // R.id.hf shows the folder's item count in brackets; two videos were written to trips.
        assertEquals("(2)", ((TextView) trips.findViewById(R.id.hf)).getText().toString());
        trips.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment folder = main.getSupportFragmentManager().findFragmentById(R.id.f3);
        // Tapping the folder replaces the holder in R.id.f3 with an app.local.VideoFragment that
        // lists only that folder's two items.
        assertTrue(folder instanceof app.local.VideoFragment);
        assertEquals(2, list(folder).getChildCount());
        // Its view made again, as on a return from the back stack, the list still has its banner.
        TestTv.recreateView(folder);
        // R.id.b_ must hold exactly one child after the rebuild, so a rebuilt view neither loses
        // it nor adds a second.
        assertEquals(1, ((ViewGroup) folder.getView().findViewById(R.id.b_)).getChildCount());

        // R.id.c1, the tab the song test casts from, has no audio rows in this test, so it must
        // show R.id.gx and hide R.id.f8.
        main.findViewById(R.id.c1).performClick();
        TestTv.await("the empty view", 5000, () -> main.findViewById(R.id.gx).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.f8).getVisibility());
    }

    @Test
    public void aTappedImageIsCastAndTheImageScreenStepsRotatesAndStops() throws Exception {
        File first = image("one.png", 0xff0000);
        File second = image("two.png", 0x00ff00);
        castFirstRow(R.id.is, 2);
        TestTv.await("the TV showing it", 10000, () -> playing(first));
        Intent control = TestTv.nextActivity();
        // Type 3 marks the image screen.
        assertEquals(3, control.getIntExtra("type", 0));

        MediaControlActivity screen = Robolectric.buildActivity(MediaControlActivity.class, control).setup().get();
        // Its view made again, as on a return from the back stack, the screen still steps.
        TestTv.recreateView(screen.getSupportFragmentManager().findFragmentById(R.id.hr));
        screen.findViewById(R.id.nk).performClick();
        TestTv.await("the next image", 10000, () -> playing(second));
        // The second image's URI is kept so the rotation shows up as a different URI.
        String secondUri = tv.getUri();
        screen.findViewById(R.id.pp).performClick();
        TestTv.await("the rotated copy", 10000, () -> "PLAYING".equals(tv.getState()) && !secondUri.equals(tv.getUri()));
        // After R.id.pp the current item's URL is a new file, and that file must be what the tv
        // plays.
        File copy = new File(CastManager.INSTANCE.getMediaFile().getUrl());
        assertTrue(playing(copy));
        BufferedImage rotated = ImageIO.read(copy);
        // The 40 by 20 source comes back 20 wide and 40 high, so the copy is turned a quarter
        // turn.
        assertEquals(20, rotated.getWidth());
        assertEquals(40, rotated.getHeight());
        screen.findViewById(R.id.rr).performClick();
        TestTv.await("stop", 5000, () -> "STOPPED".equals(tv.getState()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theEndMovesToTheNextItemAndTheNotificationStepsPausesAndStops() throws Exception {
        // Repeat-all, as the loop button sets it; another test in this JVM may have left another mode.
        while (RepeatManager.INSTANCE.getMode() != RepeatManager.RepeatMode.ALL) RepeatManager.INSTANCE.nextMode();
        // The first clip lasts 5000, so it ends during the test; under repeat-all its end must
        // lead to b.mp4.
        video("trips", "a.mp4", 5000);
        File second = video("trips", "b.mp4", 60000);
        File third = video("trips", "c.mp4", 60000);
        castFirstRow(R.id.ub, 3);
        TestTv.await("the next item after the end", 20000, () -> playing(second));

        // The notification is read from the ServerService instance kept in TestTv.SERVICES. By the
        // waits below, actions 2, 1 and 3 are next, pause and stop.
        Notification.Action[] actions = shadowOf(TestTv.SERVICES.get(ServerService.class.getName()).get()).getLastForegroundNotification().actions;
        actions[2].actionIntent.send();
        TestTv.await("next from the notification", 10000, () -> playing(third));
        // Pause is sent only once CastManager reports the third item playing.
        TestTv.await("PLAYING reported", 5000, CastManager.INSTANCE::isPlaying);
        actions[1].actionIntent.send();
        TestTv.await("pause from the notification", 5000, () -> "PAUSED_PLAYBACK".equals(tv.getState()));
        actions[3].actionIntent.send();
        TestTv.await("stop from the notification", 5000, () -> "STOPPED".equals(tv.getState()));
        // Stopping from the notification must also stop ServerService, seen as the next stopped
        // service.
        assertEquals(ServerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void repeatOneReplaysTheItemAtItsEnd() throws Exception {
        while (RepeatManager.INSTANCE.getMode() != RepeatManager.RepeatMode.ONE) RepeatManager.INSTANCE.nextMode();
        // A 3000 clip ends quickly, and under repeat-one the same clip, not b.mp4, must play
        // again.
        File clip = video("trips", "a.mp4", 3000);
        video("trips", "b.mp4", 60000);
        castFirstRow(R.id.ub, 2);
        TestTv.await("PLAYING reported", 10000, CastManager.INSTANCE::isPlaying);
        // Playing and then not playing marks the end of the first run, before the late position is
        // delivered.
        TestTv.await("the end reported", 10000, () -> !CastManager.INSTANCE.isPlaying());
        // A position read before the end and delivered after it leads to no second replay.
        for (ProgressListener listener : CastManager.getAvailableDevice().getService().getPositionListeners()) listener.onProgress(3000);
        // Exactly two fetches: the first play and a single replay.
        TestTv.await("the same item fetched again after its end", 20000, () -> tv.getFetches().size() == 2 && playing(clip));
        // The sleep gives any second replay time to fetch again before the count is checked once
        // more.
        Thread.sleep(500);
        assertEquals(2, tv.getFetches().size());
    }

    @Test
    public void aVideoRowsMenuPlaysItOnThePhone() throws Exception {
        File clip = video("trips", "a.mp4", 5000);
        shadowOf(app).grantPermissions(MEDIA_PERMISSIONS);
        MainActivity main = openTab(R.id.ub);
        TestTv.await("video rows", 5000, () -> page(main, 0) != null && list(page(main, 0)).getChildCount() == 1);
        // R.id.l3 opens the row's PopupMenu, whose listener is called with R.id.og directly. No TV
        // or media server is set up for this path.
        list(page(main, 0)).getChildAt(0).findViewById(R.id.l3).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.og));
        TestTv.assertPlaysOnThePhone(clip.getPath());
    }


    @Test
    public void aTappedSongOpensTheAudioScreenWhoseButtonsReachTheTv() throws Exception {
        File first = song("one.m4a");
        song("two.m4a");
        File third = song("three.m4a");
        castFirstRow(R.id.c1, 3);
        TestTv.await("the TV playing", 10000, () -> playing(first));
        Intent control = TestTv.nextActivity();
        // Type 2 marks the audio screen.
        assertEquals(2, control.getIntExtra("type", 0));
        MediaControlActivity screen = Robolectric.buildActivity(MediaControlActivity.class, control).setup().get();
        TestTv.await("PLAYING reported", 5000, CastManager.INSTANCE::isPlaying);

        // Repeat-all wraps from the first item back to the last.
        assertEquals(RepeatManager.RepeatMode.ALL, RepeatManager.INSTANCE.getMode());
        // R.id.om on the first song must land on three.m4a, the last.
        screen.findViewById(R.id.om).performClick();
        TestTv.await("previous wraps to the last", 10000, () -> playing(third));
        screen.findViewById(R.id.hq).performClick();
        // R.id.hq must move the position to at least 15000.
        TestTv.await("15 s forward", 5000, () -> tv.getPosition() >= 15000);
        int volume = tv.getVolume();
        screen.findViewById(R.id.uo).performClick();
        // R.id.uo must raise the tv's volume by exactly one from the level read just before.
        TestTv.await("one step louder", 5000, () -> tv.getVolume() == volume + 1);
        screen.findViewById(R.id.k1).performClick();
        // R.id.k1 moves the mode on from ALL to SHUFFLE.
        assertEquals(RepeatManager.RepeatMode.SHUFFLE, RepeatManager.INSTANCE.getMode());

        screen.findViewById(R.id.p1).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView queue = TestTv.laidOut(sheet.findViewById(R.id.jp));
        // R.id.p1 opens a dialog with the queue in R.id.jp, and R.id.fi shows the count with a
        // leading space.
        assertEquals(" (3)", ((TextView) sheet.findViewById(R.id.fi)).getText().toString());
        queue.getChildAt(0).performClick();
        TestTv.await("the queue's first item", 10000, () -> playing(first));
        // Choosing from the queue must also dismiss the dialog.
        assertTrue(!sheet.isShowing());

        // A StopEvent on the default EventBus must finish the screen, checked right after posting,
        // without idling the looper.
        EventBus.getDefault().post(new StopEvent());
        assertTrue(screen.isFinishing());
    }
}
