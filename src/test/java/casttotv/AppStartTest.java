/*
 * Follows the real launch path under Robolectric. It resolves the launcher activity from the
 * package manager, starts it, and checks that it opens MainActivity and finishes. It then builds
 * MainActivity from that very intent and checks that the home fragment is shown with its entry
 * selected. The main looper is drained after each setup, so work posted during start-up runs
 * before the checks.
 */
package casttotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;


import casttotv.casttochromecast.tvcast.R;

import com.design.supercast.MainActivity;
import com.design.supercast.web.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts the way Android starts it: from the manifest's launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensHomeInMainActivity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity", launch);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric records started activities instead of running them. The recorded intent is
        // checked here and then used to build MainActivity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The f3 container must hold a HomeFragment after start-up.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.f3);
        assertTrue("home is not shown: " + shown, shown instanceof HomeFragment);
        // The home entry in the tab bar is selected alongside the fragment.
        assertTrue(main.findViewById(R.id.ic).isSelected());
        // Prints the path taken, for whoever reads the test output.
        System.out.println("Started " + launcher.getSimpleName() + " -> " + main.getClass().getSimpleName()
                + " showing " + shown.getClass().getSimpleName() + " (\"" + main.getTitle() + "\")");
    }
}
