/*
 * Drives SettingsActivity row by row from the home screen's menu, reading each click's effect off
 * the next started intent, a dialog, a stored setting or a view's text. It ends with a language
 * change that restarts settings and recreates the home screen in the new locale. A second test
 * opens VipActivity, waits for the store's prices and checks that a purchase succeeds only after
 * approveNextPurchase. After that purchase, the same home button opens the system cast settings.
 */
package casttotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.billing.PurchaseStoreKt;
import app.util.AppInfo;
import app.util.LanConfig;
import app.util.LanguageManager;

import casttotv.casttochromecast.tvcast.R;

import com.android.billingclient.api.PlayStoreStandIn;
import com.design.supercast.CommonWebActivity;
import com.design.supercast.EngineSettingsKt;
import com.design.supercast.MainActivity;
import com.design.supercast.SettingsActivity;
import com.design.supercast.VipActivity;
import com.design.supercast.web.BrowserActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings, the purchase screen over the billing stand-in, and mirroring.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Clears what PlayStoreStandIn recorded, so that one test's purchase does not count in the
     * next.
     */
    @After
    public void forgetPurchases() {
        PlayStoreStandIn.reset();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the row at position in the newest dialog's list, passing the position as the item id
     * too. It then idles the main looper so that work the listener posted has run before the test
     * reads the result.
     */
    private static void pick(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachSettingsRowDoesItsWork() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        shadowOf(main).clickMenuItem(R.id.ui);
        // The menu click only records an intent; the activity is built from it, as for every
        // screen below.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, TestTv.nextActivity()).setup().get();
        View screen = settings.getWindow().getDecorView();
        assertTrue(text(screen, R.id.tf).endsWith(": " + AppInfo.getVersionName()));

        // The receiver setting starts on, so a single click on p8 must turn it off.
        assertTrue(EngineSettingsKt.isUseAsReceiver());
        screen.findViewById(R.id.p8).performClick();
        assertFalse(EngineSettingsKt.isUseAsReceiver());

        screen.findViewById(R.id.h3).performClick();
        // Choosing row 1 must put string ak in ut and make the browser's address bar search with
        // the URL checked below, compared only up to q=cast.
        pick(1);
        assertEquals(settings.getString(R.string.ak), text(screen, R.id.ut));
        main.findViewById(R.id.l3).performClick();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, TestTv.nextActivity()).setup().get();
        EditText address = browser.findViewById(R.id.gt);
        address.setText("cast to tv");
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertTrue(shadowOf((android.webkit.WebView) browser.findViewById(R.id.ux)).getLastLoadedUrl().startsWith("https://www.bing.com/search?q=cast"));

        screen.findViewById(R.id.cn).performClick();
        Intent battery = TestTv.nextActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        // The battery request names this app's own package as its data URI.
        assertEquals("package:" + settings.getPackageName(), battery.getDataString());

        screen.findViewById(R.id.he).performClick();
        AlertDialog feedback = (AlertDialog) ShadowDialog.getLatestDialog();
        // The send button starts disabled while the message field is empty.
        assertFalse(feedback.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((EditText) feedback.findViewById(R.id.hb)).setText("Works with my TV");
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Sending opens a chooser titled with the feedback string, wrapping an ACTION_SEND that
        // carries the typed text.
        Intent chooser = TestTv.nextActivity();
        assertEquals(settings.getString(R.string.feedback), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Works with my TV", send.getStringExtra(Intent.EXTRA_TEXT));

        screen.findViewById(R.id.ou).performClick();
        CommonWebActivity privacy = Robolectric.buildActivity(CommonWebActivity.class, TestTv.nextActivity()).setup().get();
        // The policy page is loaded as data with a base URL, so the check reads that data, not a
        // loaded URL.
        assertTrue(shadowOf((android.webkit.WebView) privacy.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("Privacy policy"));

        assertEquals(View.VISIBLE, screen.findViewById(R.id.uk).getVisibility());
        screen.findViewById(R.id.hu).performClick();
        assertEquals(VipActivity.class.getName(), TestTv.nextActivity().getComponent().getClassName());

        LanConfig before = LanguageManager.getCurrentLanguage();
        screen.findViewById(R.id.jc).performClick();
        // Picks an index other than the current one: 1 when the current language is at index 0,
        // otherwise 0, so the locale always changes.
        int other = LanguageManager.indexOfLanguage(before.getId()) == 0 ? 1 : 0;
        pick(other);
        LanConfig chosen = LanguageManager.getLanguages()[other];
        assertEquals(chosen.getId(), LanguageManager.getCurrentLanguage().getId());
        assertNotEquals(before.getId(), chosen.getId());
        assertEquals(LanguageManager.toLocale(chosen).getLanguage(), settings.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Choosing a language finishes this settings screen and starts a new SettingsActivity.
        assertTrue(settings.isFinishing());
        assertEquals(SettingsActivity.class.getName(), TestTv.nextActivity().getComponent().getClassName());
        // The home screen beneath comes back in the new locale.
        assertNotSame(main, home.get());
        // home.get() now returns the recreated activity, whose configuration must carry the chosen
        // language.
        assertEquals(LanguageManager.toLocale(chosen).getLanguage(), home.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void theVipScreenShowsTheStorePricesStaysUnpaidUnlessATestPaysAndThenUnlocks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.kt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rh).performClick();
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, TestTv.nextActivity()).setup().get();
        // The prices come from the billing client, so the test polls until the first one shows.
        TestTv.await("the store's prices", 5000, () -> "$10.99".equals(text(vip.getWindow().getDecorView(), R.id.v_)));
        assertEquals("$2.49", text(vip.getWindow().getDecorView(), R.id.l1));
        assertEquals("$14.49", text(vip.getWindow().getDecorView(), R.id.jk));

        vip.findViewById(R.id.hu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without an approved purchase, the buy click leaves the screen open and records nothing.
        assertFalse(vip.isFinishing());
        assertFalse(PurchaseStoreKt.hasAnyPurchase());

        // Approval must be set before the purchase click for that purchase to succeed.
        PlayStoreStandIn.approveNextPurchase();
        vip.findViewById(R.id.jj).performClick();
        vip.findViewById(R.id.hu).performClick();
        TestTv.await("the purchase", 5000, vip::isFinishing);
        assertTrue(PurchaseStoreKt.hasAnyPurchase());

        main.findViewById(R.id.rh).performClick();
        // Once something is bought, rh opens the system cast settings instead of VipActivity.
        assertEquals("android.settings.CAST_SETTINGS", TestTv.nextActivity().getAction());
    }
}
