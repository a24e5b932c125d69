package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import com.design.supercast.GlobalContext;

/**
 * The app's exemption from battery optimisation, which keeps casting alive with the screen off.
 */
public final class BatteryHelper {
    private BatteryHelper() {
    }

    public static boolean isExempt() {
        Context context = GlobalContext.Companion.getContext();
        if (context == null) {
            return false;
        }
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return power != null && power.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Asks the system to exempt this app; where that screen is missing, opens the list of
     * optimised apps.
     */
    public static void requestExemption(Activity activity) {
        Intent request = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(request);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
        }
    }
}
