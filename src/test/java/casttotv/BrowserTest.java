/*
 * Drives the browser screens end to end under Robolectric against two local servers made fresh for
 * each test: a StandInTv on TestTv.TV_PORT and a TestTv.Web that serves files by path. The tests
 * cover typing an address and casting the media found, history and bookmark limits, the order site
 * parsers give their qualities, and the blocker switches and certificate dialog. TestTv helpers
 * load pages, wait on conditions and hand over the activities the app started. CastManager is a
 * single shared instance, so each test releases it before the servers close.
 */
package casttotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import cast.control.CastManager;

import casttotv.casttochromecast.tvcast.R;

import com.design.supercast.HistoryAndBookmarkActivity;
import com.design.supercast.MainActivity;
import com.design.supercast.ResourceActivity;
import com.design.supercast.VipActivity;
import com.design.supercast.WebItemStore;
import com.design.supercast.media.MediaItem;
import com.design.supercast.media.ServerService;
import com.design.supercast.web.BrowserActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import standin.StandInTv;

/**
 * The browser: pages from loopback, the media found in them, and casting it from the resource screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * The cast target; its state, current URI and recorded fetches are what the casting test
     * asserts.
     */
    private StandInTv tv;
    /**
     * Serves web.files by path; web.url builds addresses on it.
     */
    private TestTv.Web web;

    @Before
    public void setUp() throws Exception {
        tv = StandInTv.start(TestTv.TV_PORT);
        web = new TestTv.Web();
    }

    @After
    public void tearDown() {
        // The shared CastManager is released first, before the services and the servers it used
        // are stopped.
        CastManager.INSTANCE.release();
        TestTv.stopServices();
        web.close();
        tv.close();
    }

    /**
     * Lays out the list, then returns the first laid-out row whose kr label equals the given
     * extension, or null when no row shows it.
     */
    private static View rowWithExtension(RecyclerView list, String extension) {
        TestTv.laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (extension.equals(((TextView) row.findViewById(R.id.kr)).getText().toString())) return row;
        }
        return null;
    }

    @Test
    public void aTypedAddressFindsThePagesMediaAndTheResourceScreenCastsIt() throws Exception {
        // A generated MP4 written to the temp directory and served at /clip.mp4, so the TV's fetch
        // can be checked against its length.
        File clip = TestTv.mp4(new File(System.getProperty("java.io.tmpdir")), "browser-clip.mp4", 60000);
        web.files.put("/clip.mp4", Files.readAllBytes(clip.toPath()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The l3 home entry opens the browser; the started intent is taken and used to build
        // BrowserActivity.
        main.findViewById(R.id.l3).performClick();
        Intent open = TestTv.nextActivity();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, open).setup().get();

        EditText address = browser.findViewById(R.id.gt);
        address.setText(web.url("page.html"));
        // Submitting with GO must load exactly the typed address into the WebView.
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        WebView page = browser.findViewById(R.id.ux);
        assertEquals(web.url("page.html"), shadowOf(page).getLastLoadedUrl());
        // loadPage drives the load itself. The browser's media list is shared and filled
        // asynchronously, so it is polled until both media appear.
        TestTv.loadPage(page, web.url("page.html"));
        TestTv.await("the page's two media", 5000, () -> BrowserActivity.Launcher.getMediaList().size() == 2);
        // The pg button is selected once media are found, and the address bar still shows the page
        // URL.
        assertTrue(browser.findViewById(R.id.pg).isSelected());
        assertEquals(web.url("page.html"), address.getText().toString());

        browser.findViewById(R.id.pg).performClick();
        ResourceActivity resources = Robolectric.buildActivity(ResourceActivity.class, TestTv.nextActivity()).setup().get();
        RecyclerView list = resources.findViewById(R.id.pb);
        // Without a device the tap waits for the device list; it plays once one connects.
        ServerService.Launcher.start(resources);
        // Runs the service the launcher asked for, so the phone's server is up before the row is
        // tapped.
        TestTv.runStartedServices();
        rowWithExtension(list, "mp4").performClick();
        // Chooses the DLNA device from the picker that the tap opened.
        TestTv.pick(resources, "DLNA");
        // The route switch starts on: the TV fetches the clip through the phone's server.
        TestTv.await("the TV playing the page's clip", 10000, () -> "PLAYING".equals(tv.getState()) && tv.getUri().startsWith("http://127.0.0.1:52319/"));
        // The TV's first fetch read the whole clip, byte for byte, from the phone's server.
        assertEquals(clip.length(), tv.getFetches().get(0).bytes);
        // The cast also opens a screen with type 1; taking it here leaves later nextActivity calls
        // to see only newer intents.
        assertEquals(1, TestTv.nextActivity().getIntExtra("type", 0));
        TestTv.await("the mini controller", 5000, () -> resources.getSupportFragmentManager().findFragmentByTag("controller") != null);
        // Its view made again, as on a return from the back stack, it still follows the TV.
        TestTv.recreateView(resources.getSupportFragmentManager().findFragmentByTag("controller"));
        // Its play/pause button follows the TV: it pauses the playing clip, then plays it again.
        TestTv.await("the app hearing the TV play", 5000, CastManager.INSTANCE::isPlaying);
        resources.findViewById(R.id.oi).performClick();
        TestTv.await("the mini controller's pause", 5000, () -> "PAUSED_PLAYBACK".equals(tv.getState()) && !CastManager.INSTANCE.isPlaying());
        resources.findViewById(R.id.oi).performClick();
        TestTv.await("the mini controller's play", 5000, () -> "PLAYING".equals(tv.getState()) && CastManager.INSTANCE.isPlaying());

        // Switched off, the TV fetches from the site itself.
        resources.findViewById(R.id.u9).performClick();
        // The m3u8 row is cast while the switch is off.
        rowWithExtension(list, "m3u8").performClick();
        // The TV must hold exactly the site's live.m3u8 address, not one on the phone's server.
        TestTv.await("the playlist from the site", 10000, () -> "PLAYING".equals(tv.getState()) && web.url("live.m3u8").equals(tv.getUri()));
        // Takes the screen that this cast opened, as after the first cast.
        TestTv.nextActivity();

        // A row's menu plays it on the phone, or hands it to another app.
        rowWithExtension(list, "mp4").findViewById(R.id.l3).performClick();
        // Robolectric keeps the latest popup, and its click listener is called directly with that
        // menu's items.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.og));
        // og plays the clip's site URL on the phone itself.
        TestTv.assertPlaysOnThePhone(web.url("clip.mp4"));
        // qn shares it through a chooser whose wrapped intent carries the clip URL as its data.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.qn));
        Intent share = TestTv.nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(web.url("clip.mp4"), share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString());
    }

    @Test
    public void homesHistoryEntryOpensTheHistoryList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ib).performClick();
        Intent history = TestTv.nextActivity();
        assertEquals(HistoryAndBookmarkActivity.class.getName(), history.getComponent().getClassName());
        // Type 1 opens the history list; the bookmarks list further down is opened with type 0.
        assertEquals(1, history.getIntExtra("type", 0));
    }

    @Test
    public void visitedPagesReachHistoryAndBookmarksStopAtFiveWithoutAPurchase() throws Exception {
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, new Intent().putExtra("url", web.url("page.html?1"))).setup().get();
        // The database outlives a test in this JVM, as the app's context does: start empty.
        new WebItemStore.HistoryStore().clearTable();
        // Both stores are emptied after the browser is built and before the visits are loaded.
        new WebItemStore.BookmarkStore().clearTable();
        WebView page = browser.findViewById(R.id.ux);
        // Three visits, page.html?1 to ?3: the first comes from the launch intent and the later
        // ones are loaded here. The short sleep keeps each visit apart in time.
        for (int visit = 1; visit <= 3; visit++) {
            if (visit > 1) page.loadUrl(web.url("page.html?" + visit));
            TestTv.loadPage(page, web.url("page.html?" + visit));
            Thread.sleep(20);
        }
        // Six bookmark presses on the same page. Afterwards the latest toast is string ao and only
        // five bookmarks exist.
        for (int i = 0; i < 6; i++) shadowOf(browser).clickMenuItem(R.id.bh);
        assertEquals(browser.getString(R.string.ao), ShadowToast.getTextOfLatestToast());
        assertEquals(5, new WebItemStore.BookmarkStore().getAll().size());

        shadowOf(browser).clickMenuItem(R.id.ib);
        HistoryAndBookmarkActivity history = Robolectric.buildActivity(HistoryAndBookmarkActivity.class, TestTv.nextActivity()).setup().get();
        RecyclerView rows = history.findViewById(R.id.pb);
        // History is newest first, so the top row is the third visit.
        TestTv.await("three history rows", 5000, () -> TestTv.laidOut(rows).getChildCount() == 3);
        assertEquals(web.url("page.html?3"), ((TextView) rows.getChildAt(0).findViewById(R.id.u4)).getText().toString());
        // Tapping the third, oldest row opens VipActivity rather than the page.
        rows.getChildAt(2).performClick();
        assertEquals(VipActivity.class.getName(), TestTv.nextActivity().getComponent().getClassName());

        rows.getChildAt(1).findViewById(R.id.l3).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // fw removes that one entry, leaving two.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.fw));
        assertEquals(2, new WebItemStore.HistoryStore().getAll().size());
        // fx asks before clearing; once confirmed and the looper drained, the history is empty and
        // the gx view shows.
        shadowOf(history).clickMenuItem(R.id.fx);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, new WebItemStore.HistoryStore().getAll().size());
        assertEquals(View.VISIBLE, history.findViewById(R.id.gx).getVisibility());

        // All five bookmarks were made on page.html?3, so the first one reopens the browser with
        // that url extra.
        HistoryAndBookmarkActivity bookmarks = Robolectric.buildActivity(HistoryAndBookmarkActivity.class, new Intent().putExtra("type", 0)).setup().get();
        RecyclerView marks = bookmarks.findViewById(R.id.pb);
        TestTv.await("five bookmarks", 5000, () -> TestTv.laidOut(marks).getChildCount() == 5);
        marks.getChildAt(0).performClick();
        Intent reopen = TestTv.nextActivity();
        assertEquals(BrowserActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals(web.url("page.html?3"), reopen.getStringExtra("url"));
    }

    /**
     * The URLs in the browser's shared media list, in the order it holds them.
     */
    private static List<String> foundUrls() {
        List<String> urls = new ArrayList<>();
        for (MediaItem item : BrowserActivity.Launcher.getMediaList()) urls.add(item.getUrl());
        return urls;
    }

    @Test
    public void siteParsersReadTheirSavedPagesHighestFirst() throws Exception {
        // Pages saved under site-named paths on the local server, each read by its own site
        // parser.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, new Intent().putExtra("url", web.url("pornhub.com/watch.html"))).setup().get();
        WebView page = browser.findViewById(R.id.ux);
        TestTv.loadPage(page, web.url("pornhub.com/watch.html"));
        TestTv.await("two HLS qualities", 5000, () -> foundUrls().size() == 2);
        // Highest quality comes first, and the first item's height is read as 720; the token query
        // string is kept on the URL.
        assertEquals(Arrays.asList(web.url("720.m3u8"), web.url("480.m3u8?token=1")), foundUrls());
        assertEquals(720, BrowserActivity.Launcher.getMediaList().get(0).getHeight());

        page.loadUrl(web.url("xvideos.com/video1.html"));
        TestTv.loadPage(page, web.url("xvideos.com/video1.html"));
        TestTv.await("low, high and two HLS variants", 5000, () -> foundUrls().size() == 4);
        // HLS and MP4 results are ordered by quality, not by kind: 720p HLS, high MP4, 360p HLS,
        // then low MP4.
        assertEquals(Arrays.asList(web.url("xvideos.com/hls-720p.m3u8"), web.url("high.mp4"), web.url("xvideos.com/hls-360p.m3u8"), web.url("low.mp4")), foundUrls());
    }

    @Test
    public void theBlockersAndTheCertificateDialogDoTheirWork() throws Exception {
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, new Intent().putExtra("url", web.url("page.html"))).setup().get();
        WebView page = browser.findViewById(R.id.ux);
        WebViewClient client = shadowOf(page).getWebViewClient();
        String ad = "https://ads.doubleclick.net/banner.gif";
        // With the blockers on, a request to an ad host gets an empty response instead of going to
        // the network.
        assertEquals(0, client.shouldInterceptRequest(page, TestTv.request(ad)).getData().available());
        // A page view that tells when its load is stopped.
        boolean[] stopped = new boolean[1];
        // Overrides stopLoading only to record that the client called it.
        WebView other = new WebView(browser) {
            @Override
            public void stopLoading() {
                stopped[0] = true;
            }
        };
        ((ViewGroup) page.getParent()).addView(other);
        // The blocked address is handled here, so the WebView does not go on to load it.
        assertTrue(client.shouldOverrideUrlLoading(other, TestTv.request("intent://open")));
        assertTrue(stopped[0]);

        // cs opens the blocker dialog, and both of its switches, b9 and oj, are then turned off.
        shadowOf(browser).clickMenuItem(R.id.cs);
        AlertDialog blockers = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SwitchCompat) blockers.findViewById(R.id.b9)).setChecked(false);
        ((SwitchCompat) blockers.findViewById(R.id.oj)).setChecked(false);
        // With the blockers off, null lets the WebView fetch the ad itself, and the intent link is
        // neither handled nor stopped.
        assertNull(client.shouldInterceptRequest(page, TestTv.request(ad)));
        stopped[0] = false;
        assertFalse(client.shouldOverrideUrlLoading(other, TestTv.request("intent://open")));
        assertFalse(stopped[0]);

        // An untrusted certificate is refused; the dialog only tells the user.
        boolean[] proceeded = new boolean[1];
        boolean[] cancelled = new boolean[1];
        // The handler records which answer the client gives; the SslError argument is passed as
        // null.
        client.onReceivedSslError(page, new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }

            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button is pressed and the looper drained, cancel has been called and
        // proceed never was.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);
        assertFalse(proceeded[0]);
    }
}
