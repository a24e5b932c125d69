/*
 * Extracts the text between two markers.
 */
package app.video;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class TextUtils {
    /**
     * Returns "" when start is missing, start is the last character, or no end follows. The search
     * for end begins one character past the start marker, so an end right after start is skipped.
     * For example, "a[b]c" gives "b", but "a[]c]" gives "]".
     */
    public static final String substringBetween(String str, String start, String end) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        Intrinsics.checkNotNullParameter(start, "start");
        Intrinsics.checkNotNullParameter(end, "end");
        int startIndex = StringsKt.indexOf((CharSequence) str, start, 0, false);
        int i = -1;
        if (startIndex != -1 && startIndex < str.length() - 1) {
            i = StringsKt.indexOf((CharSequence) str, end, startIndex + start.length() + 1, false);
        }
        if (startIndex == -1 || i == -1 || startIndex > i) {
            return "";
        }
        String substring = str.substring(startIndex + start.length(), i);
        Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String…ing(startIndex, endIndex)");
        return substring;
    }
}
