/*
 * Compares the running SDK level with fixed version codes, and reads it fresh on each access.
 */
package app.util

import android.os.Build

/**
 * Checks of the Android version the app runs on.
 */
object SdkUtils {
    /**
     * JvmStatic lets Java call SdkUtils.isAtLeastN() without going through INSTANCE.
     */
    @JvmStatic
    val isAtLeastN: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    @JvmStatic
    val isAtLeastOreo: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    @JvmStatic
    val isAtLeastQ: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    @JvmStatic
    val isAndroid13OrLater: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
}
