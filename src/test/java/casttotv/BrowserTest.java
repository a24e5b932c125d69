package casttotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cast.control.CastManager;

import casttotv.casttochromecast.tvcast.R;

import com.design.supercast.MainActivity;
import com.design.supercast.ResourceActivity;
import com.design.supercast.media.ServerService;
import com.design.supercast.web.BrowserActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInTv;

/**
 * The browser: pages from loopback, the media found in them, and casting it from the resource screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private StandInTv tv;
    private TestTv.Web web;

    @Before
    public void setUp() throws Exception {
        tv = StandInTv.start(TestTv.TV_PORT);
        web = new TestTv.Web();
    }

    @After
    public void tearDown() {
        CastManager.INSTANCE.release();
        TestTv.stopServices();
        web.close();
        tv.close();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private static View rowWithExtension(RecyclerView list, String extension) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (extension.equals(((TextView) row.findViewById(R.id.kr)).getText().toString())) return row;
        }
        return null;
    }

    @Test
    public void aTypedAddressFindsThePagesMediaAndTheResourceScreenCastsIt() throws Exception {
        File clip = TestTv.mp4(new File(System.getProperty("java.io.tmpdir")), "browser-clip.mp4", 60000);
        web.files.put("/clip.mp4", Files.readAllBytes(clip.toPath()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.l3).performClick();
        Intent open = TestTv.nextActivity();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, open).setup().get();

        EditText address = browser.findViewById(R.id.gt);
        address.setText(web.url("page.html"));
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        WebView page = browser.findViewById(R.id.ux);
        assertEquals(web.url("page.html"), shadowOf(page).getLastLoadedUrl());
        TestTv.loadPage(page, web.url("page.html"));
        TestTv.await("the page's two media", 5000, () -> BrowserActivity.Launcher.getMediaList().size() == 2);
        assertTrue(browser.findViewById(R.id.pg).isSelected());
        assertEquals(web.url("page.html"), address.getText().toString());

        browser.findViewById(R.id.pg).performClick();
        ResourceActivity resources = Robolectric.buildActivity(ResourceActivity.class, TestTv.nextActivity()).setup().get();
        RecyclerView list = resources.findViewById(R.id.pb);
        // Without a device the tap waits for the device list; it plays once one connects.
        ServerService.Launcher.start(resources);
        TestTv.runStartedServices();
        rowWithExtension(list, "mp4").performClick();
        TestTv.await("the device list", 2000, () -> resources.getSupportFragmentManager().findFragmentByTag("device_list") != null);
        RecyclerView devices = resources.getSupportFragmentManager().findFragmentByTag("device_list").getView().findViewById(R.id.jp);
        TestTv.await("DLNA row", 20000, () -> TestTv.row(devices, "DLNA") != null);
        TestTv.row(devices, "DLNA").performClick();
        // The route switch starts on: the TV fetches the clip through the phone's server.
        TestTv.await("the TV playing the page's clip", 10000, () -> "PLAYING".equals(tv.getState()) && tv.getUri().startsWith("http://127.0.0.1:52319/"));
        assertEquals(clip.length(), tv.getFetches().get(0).bytes);
        assertEquals(1, TestTv.nextActivity().getIntExtra("type", 0));
        TestTv.await("the mini controller", 5000, () -> resources.getSupportFragmentManager().findFragmentByTag("controller") != null);

        // Switched off, the TV fetches from the site itself.
        resources.findViewById(R.id.u9).performClick();
        rowWithExtension(list, "m3u8").performClick();
        TestTv.await("the playlist from the site", 10000, () -> "PLAYING".equals(tv.getState()) && web.url("live.m3u8").equals(tv.getUri()));
    }
}
