/*
 * Static helpers that resolve colors from theme attributes through Material's attribute lookup and
 * mix colors with ColorUtils. Depending on the method, a missing attribute either falls back to a
 * default or throws.
 */
package theme.color;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import com.google.android.material.resources.MaterialAttributes;

public class ThemeColors {

    public static int adjustAlpha(int color, int fadePercentage) {
        // Scales the existing alpha by fadePercentage out of 255 with integer division: alpha 200
        // and fadePercentage 128 give 200 * 128 / 255 = 100.
        int alpha = Color.alpha(color) * fadePercentage / 255;
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, alpha);
    }

    public static int getThemeColor(Context context, int themeAttrResId, int defaultColor) {
        TypedValue resolvedAttr = MaterialAttributes.resolve(context, themeAttrResId);
        if (resolvedAttr != null) {
            // Returns the attribute's raw data, which is the ARGB value when the attribute holds a
            // color. An unresolved attribute falls back to defaultColor.
            return resolvedAttr.data;
        }
        return defaultColor;
    }

    public static int resolveColorByName(Context context, int themeAttrResId, String resName) {
        // Unlike getThemeColor, this throws on a missing attribute instead of falling back.
        return MaterialAttributes.resolveOrThrow(context, themeAttrResId, resName);
    }

    public static int getViewThemeColor(View view, int themeAttrResId) {
        return MaterialAttributes.resolveOrThrow(view, themeAttrResId);
    }

    public static int getViewColor(View view, int themeAttrResId, int defaultColor) {
        return getThemeColor(view.getContext(), themeAttrResId, defaultColor);
    }

    public static boolean isLightColor(int color) {
        // Zero, which is fully transparent black, counts as not light. Otherwise luminance above
        // 0.5 means light, so white at 1.0 is light.
        return color != 0 && androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5d;
    }

    public static int blendColors(int background, int foreground) {
        // compositeColors takes the foreground first, so foreground is drawn over background.
        return androidx.core.graphics.ColorUtils.compositeColors(foreground, background);
    }

    public static int blendWithAlpha(int background, int foreground, float alphaFactor) {
        int alpha = Color.alpha(foreground);
        // Alpha 255 with a factor of 0.5 gives round(127.5) = 128. The factor must keep the result
        // within 0 to 255, as setAlphaComponent requires.
        int adjustedAlpha = Math.round(alpha * alphaFactor);
        foreground = androidx.core.graphics.ColorUtils.setAlphaComponent(foreground, adjustedAlpha);
        return blendColors(background, foreground);
    }

    public static int blendThemeColors(View view, int colorAttr1, int colorAttr2, float alphaFactor) {
        int color1 = getViewThemeColor(view, colorAttr1);
        int color2 = getViewThemeColor(view, colorAttr2);
        // The second attribute's color, with its alpha scaled by alphaFactor, is laid over the
        // first.
        return blendWithAlpha(color1, color2, alphaFactor);
    }
}
