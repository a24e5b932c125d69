package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Utility class providing centralized access to application information and configuration
 * Contains build configuration, version info, and app state flags
 */
public final class AppInfo {

    /**
     * Gets the current version code of the application
     * @return int representing the version code (11502)
     */
    public static final int getVersionCode() {
        return 11502;
    }

    /**
     * Gets the current version name of the application
     * @return String representing the version name ("1.1.5")
     */
    public static final String getVersionName() {
        return "1.1.5";
    }

    /**
     * Checks if the current build is a release version
     * @return boolean indicating if this is a release build
     * @implNote Determines release status based on version name ending with digit and not being in test mode
     */
    public static final boolean isReleaseBuild() {
        // With "1.1.5" the last character is "5", a digit, and isTestMode() is false, so this
        // returns true. A version name ending in a non-digit would make it false.
        String versionName = getVersionName();
        // The version name must not be empty, or substring(-1) throws
        // StringIndexOutOfBoundsException.
        String testFlag = versionName.substring(versionName.length() - 1);
        return TextUtils.isDigitsOnly(testFlag) && !isTestMode();
    }

    /**
     * Checks if the application is running in test mode
     * @return boolean indicating if app is in test mode
     */
    public static final boolean isTestMode() {
        return false;
    }

    /**
     * Checks if a specific application is enabled on the device
     * @param context Application context
     * @param pkgName Package name of the application to check
     * @return boolean indicating if the specified app is enabled
     */
    public static final boolean isAppEnabled(Context context, String pkgName) {
        boolean enabled = false;
        try {
            // An unknown package name makes PackageManager throw. The exception is swallowed, so a
            // missing app reports false.
            int state = context.getPackageManager().getApplicationEnabledSetting(pkgName);
            // Only ENABLED and DEFAULT count. Every disabled state returns false.
            if (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                enabled = true;
            }
        } catch (Exception ignored) {
        }

        return enabled;
    }

    /**
     * Starts a new Activity using an Intent
     * @param context Application context
     * @param intent Intent to launch the new Activity
     */
    public static final void startIntent(Context context, Intent intent) {
        // From a non-Activity context the intent needs FLAG_ACTIVITY_NEW_TASK, or startActivity
        // throws.
        context.startActivity(intent);
    }

    /**
     * Starts a new Activity from a specific class
     * @param context Application context
     * @param clazz Class of the Activity to launch
     */
    public static final void startActivityOfClass(Context context, Class<? extends Activity> clazz) {
        context.startActivity(new Intent(context, clazz));
    }
}
