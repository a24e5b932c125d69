/*
 * Converts between dp and pixels using the display density and reads the screen and status bar
 * sizes. Each helper that takes a nullable Context returns zero when it is null instead of
 * throwing.
 */
@file:JvmName("DisplayUtils")

package app.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.view.WindowManager
import com.design.supercast.GlobalContext
import kotlin.math.roundToInt

fun getScreenWidth(context: Context?): Int {
    if (null == context) {
        return 0
    }
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = wm.defaultDisplay
    val size = Point()
    // getSize fills the passed Point instead of returning a new one, so size is only read after
    // this call.
    display.getSize(size)
    return size.x
}

/**
 * 获取屏幕高度
 */
fun getScreenHeight(context: Context?): Int {
    if (null == context) {
        return 0
    }
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = wm.defaultDisplay
    val size = Point()
    display.getSize(size)
    return size.y
}

/**
 * 获取屏幕宽度
 *
 * @return dp单位的宽度
 */
fun getScreenWidthDp(context: Context?): Float {
    if (null == context) {
        return 0f
    }
    val displayMetrics = context.resources.displayMetrics
    // pxToDp rounds to an Int, so the Float returned here never has a fractional part.
    return pxToDp(displayMetrics.widthPixels, context).toFloat()
}

/**
 * Uses GlobalContext.context, so callers need no Context of their own; dpToPxWithContext turns a
 * missing context into 0.
 */
fun dpToPx(dp: Int): Int {
    return dpToPxWithContext(GlobalContext.context, dp.toFloat())
}

fun dpToPxWithContext(context: Context?, dp: Float): Int {
    if (null == context) {
        return 0
    }
    val scale = context.resources.displayMetrics.density
    // Rounds up, so a fractional pixel never shrinks the size: 1dp at density 1.5 gives ceil(1.5)
    // = 2, and 1.5dp at density 2.0 gives 3.
    return Math.ceil((dp * scale).toDouble()).toInt()
}

fun pxToDp(px: Int, context: Context?): Int {
    if (null == context) {
        return 0
    }
    val scale = context.resources.displayMetrics.density
    // Rounds to nearest rather than up: 301px at density 2.0 is 150.5, which gives 151.
    return (px / scale).roundToInt()
}

fun getStatusBarHeight(r: Resources): Int {
    var result = 0
    val resourceId = r.getIdentifier("status_bar_height", "dimen", "android")
    // getIdentifier returns 0 when no such resource exists, and the height then stays 0.
    if (resourceId > 0) {
        result = r.getDimensionPixelSize(resourceId)
    }
    return result
}
