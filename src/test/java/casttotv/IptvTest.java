/*
 * Exercises the IPTV tab. The first test saves a source through the iptv_add sheet and lists it.
 * It then opens the source to channels read from a TestTv.Web server on loopback, shares one to
 * another app and casts one to the DLNA StandInTv. The second test edits a source in place, shows
 * the empty view for missing.m3u, survives rebuilt views and deletes the source. setUp empties the
 * IptvStore and switches to the tab, and saveInSheet and sources are the steps both tests share.
 */
package casttotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.tv.IptvItem;
import app.web.IptvFragment;

import cast.control.CastManager;

import casttotv.casttochromecast.tvcast.R;

import com.design.supercast.MainActivity;
import com.design.supercast.WebItemStore;
import com.design.supercast.core.MediaControlActivity;
import com.design.supercast.web.IptvChannelFragment;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import standin.StandInTv;

/**
 * The IPTV tab: sources kept through the sheet, their playlists from loopback, a channel cast to the TV.
 */
@RunWith(RobolectricTestRunner.class)
public class IptvTest {
    private StandInTv tv;
    /**
     * Gives the URLs of channels.m3u, missing.m3u and the streams through web.url; closed in
     * tearDown.
     */
    private TestTv.Web web;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        tv = StandInTv.start(TestTv.TV_PORT);
        web = new TestTv.Web();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The database outlives a test in this JVM, as the app's context does: start empty.
        for (IptvItem item : new WebItemStore.IptvStore().getAll()) new WebItemStore.IptvStore().deleteById(item.getId());
        // Clicking R.id.j1 must put an IptvFragment into R.id.f3, and the wait lets the fragment
        // transaction run.
        main.findViewById(R.id.j1).performClick();
        TestTv.await("the IPTV tab", 2000, () -> main.getSupportFragmentManager().findFragmentById(R.id.f3) instanceof IptvFragment);
    }

    @After
    public void tearDown() {
        CastManager.INSTANCE.release();
        TestTv.stopServices();
        web.close();
        tv.close();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Fills the add or edit sheet and saves it. */
    private void saveInSheet(String title, String url) throws Exception {
        // The sheet is a child fragment of the tab, so it is looked up in the tab's child
        // FragmentManager under the iptv_add tag.
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.f3);
        TestTv.await("the sheet", 2000, () -> tab.getChildFragmentManager().findFragmentByTag("iptv_add") != null);
        View sheet = tab.getChildFragmentManager().findFragmentByTag("iptv_add").getView();
        ((EditText) sheet.findViewById(R.id.u5)).setText("");
        ((EditText) sheet.findViewById(R.id.n9)).setText(url);
        assertFalse(sheet.findViewById(R.id.pt).isEnabled());
        ((EditText) sheet.findViewById(R.id.u5)).setText(title);
        // Typing a title enables R.id.pt; saving must then remove the sheet, which the wait
        // confirms.
        assertTrue(sheet.findViewById(R.id.pt).isEnabled());
        sheet.findViewById(R.id.pt).performClick();
        TestTv.await("the sheet closed", 2000, () -> tab.getChildFragmentManager().findFragmentByTag("iptv_add") == null);
    }

    /** The list inside a window, such as a popup menu's. */
    private static ListView listIn(View view) {
        // Depth-first over child views, returning the first ListView met or null. A view that is
        // neither a ListView nor a ViewGroup ends its branch, because the loop condition fails at
        // once.
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private RecyclerView sources() {
        // Looked up again on each call, because recreateView and back-stack pops replace the
        // fragment's view and a kept reference would point at the old one.
        return TestTv.laidOut(main.getSupportFragmentManager().findFragmentById(R.id.f3).getView().findViewById(R.id.j2));
    }

    @Test
    public void aSourceAddedThroughTheSheetListsItsChannelsAndOneIsCast() throws Exception {
        // With the store emptied in setUp, the tab starts on its empty view R.id.gx.
        TestTv.await("the empty view", 2000, () -> main.findViewById(R.id.gx).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.bi).performClick();
        saveInSheet("Loopback", web.url("channels.m3u"));
        TestTv.await("the source row", 5000, () -> sources().getChildCount() == 1);
        assertEquals("Loopback", text(sources().getChildAt(0), R.id.tb));
        // Source rows show the title in R.id.tb and the URL in R.id.u4; channel rows use the same
        // ids below.
        assertEquals(web.url("channels.m3u"), text(sources().getChildAt(0), R.id.u4));

        sources().getChildAt(0).performClick();
        TestTv.await("the channel screen", 2000, () -> main.getSupportFragmentManager().findFragmentById(R.id.f3) instanceof IptvChannelFragment);
        View screen = main.getSupportFragmentManager().findFragmentById(R.id.f3).getView();
        // The channel screen hides the sources beneath it.
        assertEquals(main.getColor(R.color.surface), ((ColorDrawable) screen.getBackground()).getColor());
        RecyclerView channels = screen.findViewById(R.id.jp);
        // channels.m3u must yield exactly two channel rows, and R.id.jv must then be gone.
        TestTv.await("two channels", 5000, () -> TestTv.laidOut(channels).getChildCount() == 2);
        assertEquals(View.GONE, screen.findViewById(R.id.jv).getVisibility());
        assertEquals("News One", text(channels.getChildAt(0), R.id.tb));
        assertEquals(web.url("music.m3u8"), text(channels.getChildAt(1), R.id.u4));

        // The channel's menu hands its stream to another app.
        channels.getChildAt(1).findViewById(R.id.l3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Popup menus open in their own window, so every window root is searched and the last
        // ListView found is used. Its first item must lead to the share intent asserted below.
        ListView popup = null;
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            ListView found = listIn(WindowManagerGlobal.getInstance().getRootView(name));
            if (found != null) popup = found;
        }
        popup.performItemClick(popup.getChildAt(0), 0, 0);
        Intent share = TestTv.nextActivity();
        // The stream is handed on inside a chooser. Its EXTRA_INTENT carries the stream URL and
        // the application/x-mpegurl type.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent view = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(web.url("music.m3u8"), view.getDataString());
        assertEquals("application/x-mpegurl", view.getType());

        channels.getChildAt(0).performClick();
        // No TV is connected yet, so tapping the channel needs TestTv.pick to choose the DLNA
        // entry before it plays.
        TestTv.pick(main, "DLNA");
        // The tv must be given live.m3u8 straight from web. The URIs are compared whole, so no
        // other address sits in between.
        TestTv.await("the TV playing the channel", 10000, () -> "PLAYING".equals(tv.getState()) && web.url("live.m3u8").equals(tv.getUri()));
        Intent control = TestTv.nextActivity();
        assertEquals(MediaControlActivity.class.getName(), control.getComponent().getClassName());
    }

    @Test
    public void aSourceIsEditedInPlaceAndDeletedAndABrokenPlaylistShowsTheEmptyView() throws Exception {
        main.findViewById(R.id.bi).performClick();
        saveInSheet("Missing", web.url("missing.m3u"));
        TestTv.await("the source row", 5000, () -> sources().getChildCount() == 1);
        // The id is read now so the edit can be shown to keep it.
        String id = new WebItemStore.IptvStore().getAll().get(0).getId();

        sources().getChildAt(0).findViewById(R.id.l3).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The listener of the latest PopupMenu is called directly with the iptv_edit item instead
        // of clicking in the popup's window.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.iptv_edit));
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.f3);
        TestTv.await("the sheet", 2000, () -> tab.getChildFragmentManager().findFragmentByTag("iptv_add") != null);
        View sheet = tab.getChildFragmentManager().findFragmentByTag("iptv_add").getView();
        assertEquals("Missing", ((EditText) sheet.findViewById(R.id.u5)).getText().toString());
        assertEquals(web.url("missing.m3u"), ((EditText) sheet.findViewById(R.id.n9)).getText().toString());
        // Saving with a new title and the same URL must update the one row: one item in the store,
        // with the id read before.
        saveInSheet("Renamed", web.url("missing.m3u"));
        TestTv.await("the renamed row", 5000, () -> "Renamed".equals(text(sources().getChildAt(0), R.id.tb)));
        List<IptvItem> saved = new WebItemStore.IptvStore().getAll();
        assertEquals(1, saved.size());
        assertEquals(id, saved.get(0).getId());

        sources().getChildAt(0).performClick();
        TestTv.await("the channel screen", 2000, () -> main.getSupportFragmentManager().findFragmentById(R.id.f3) instanceof IptvChannelFragment);
        // Screens whose views are made again, as on a return from the back stack, still show their lists.
        TestTv.recreateView(main.getSupportFragmentManager().findFragmentById(R.id.f3));
        View screen = main.getSupportFragmentManager().findFragmentById(R.id.f3).getView();
        // missing.m3u gives no channels, so the rebuilt screen must show R.id.gx and hide R.id.jv.
        TestTv.await("the empty view", 5000, () -> screen.findViewById(R.id.gx).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.jv).getVisibility());
        // popBackStackImmediate returns to the sources. Their view is rebuilt as well and must
        // list the row again.
        main.getSupportFragmentManager().popBackStackImmediate();
        TestTv.recreateView(main.getSupportFragmentManager().findFragmentById(R.id.f3));
        TestTv.await("the source row", 5000, () -> sources().getChildCount() == 1);

        sources().getChildAt(0).findViewById(R.id.l3).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        // Deleting must empty both the list, with R.id.gx shown, and the store.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.iptv_delete));
        TestTv.await("the empty list", 5000, () -> sources().getChildCount() == 0 && main.findViewById(R.id.gx).getVisibility() == View.VISIBLE);
        assertTrue(new WebItemStore.IptvStore().getAll().isEmpty());
    }
}
