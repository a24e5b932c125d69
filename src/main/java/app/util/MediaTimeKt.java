/*
 * Formats byte counts and millisecond durations for display, and parses "mm:ss" or "hh:mm:ss" text
 * back into milliseconds. formatDuration and parseDuration share the colon layout, with seconds
 * after the last colon. Parsing cuts off any fraction of a second.
 */
package app.util;

import kotlin.text.StringsKt;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MediaTimeKt {
    /**
     * Units step by 1024: below 1024 the size prints as whole bytes, and above it as one decimal
     * place in KB, MB or GB. For example 1536 gives 1536 / 1024 = 1.5, shown as "1.5 KB".
     * String.format uses the default locale, so the decimal separator may be a comma. A negative
     * size falls in the bytes branch.
     */
    public static final String formatSize(long size) {
        String formatted;
        if (size < 1024) {
            formatted = String.format("%d B", Arrays.copyOf(new Object[]{Long.valueOf(size)}, 1));
            Intrinsics.checkNotNullExpressionValue(formatted, "format(format, *args)");
        } else if (size < 1048576) {
            formatted = String.format("%.1f KB", Arrays.copyOf(new Object[]{Float.valueOf((((float) size) * 1.0f) / 1024)}, 1));
            Intrinsics.checkNotNullExpressionValue(formatted, "format(format, *args)");
        } else if (size < 1073741824) {
            formatted = String.format("%.1f MB", Arrays.copyOf(new Object[]{Float.valueOf((((float) size) * 1.0f) / 1048576)}, 1));
            Intrinsics.checkNotNullExpressionValue(formatted, "format(format, *args)");
        } else {
            formatted = String.format("%.1f GB", Arrays.copyOf(new Object[]{Float.valueOf((((float) size) * 1.0f) / 1073741824)}, 1));
            Intrinsics.checkNotNullExpressionValue(formatted, "format(format, *args)");
        }
        return formatted;
    }

    public static final String formatDuration(long millis) {
        // Anything under one second, negatives included, prints "00:00".
        if (millis < 1000) {
            return "00:00";
        }
        long totalSeconds = millis / 1000;
        // Under a minute only seconds are shown, for example 9500 ms gives 9 seconds, "00:09".
        if (millis < 60000) {
            StringBuilder sb = new StringBuilder();
            sb.append("00:");
            sb.append(totalSeconds >= 10 ? Long.valueOf(totalSeconds) : "0" + totalSeconds);
            return sb.toString();
        } else if (millis < 3600000) {
            long secondsPerMinute = 60;
            long minutes = millis / 60000;
            long seconds = totalSeconds % secondsPerMinute;
            StringBuilder sb = new StringBuilder();
            sb.append(minutes >= 10 ? Long.valueOf(minutes) : "0" + minutes);
            sb.append(':');
            sb.append(seconds >= 10 ? Long.valueOf(seconds) : "0" + seconds);
            return sb.toString();
        } else {
            long secondsPerHour = 3600;
            long hours = totalSeconds / secondsPerHour;
            long remainder = totalSeconds % secondsPerHour;
            long secondsPerMinute = 60;
            long minutes = remainder / secondsPerMinute;
            long seconds = remainder % secondsPerMinute;
            StringBuilder sb = new StringBuilder();
            sb.append(hours >= 10 ? Long.valueOf(hours) : "0" + hours);
            sb.append(':');
            sb.append(minutes >= 10 ? Long.valueOf(minutes) : "0" + minutes);
            sb.append(':');
            sb.append(seconds >= 10 ? Long.valueOf(seconds) : "0" + seconds);
            return sb.toString();
        }
    }

    /**
     * Text without a colon returns 0. A non-numeric part makes Integer.parseInt throw
     * NumberFormatException, which this method does not catch.
     */
    public static final long parseDuration(String timeStr) {
        int totalSeconds;
        Intrinsics.checkNotNullParameter(timeStr, "timeStr");
        if (!StringsKt.contains(timeStr, ":", false)) {
            return 0;
        }
        List<String> parts = StringsKt.split(timeStr, new String[]{":"}, false, 0);
        if (parts.isEmpty()) {
            return 0;
        }
        int size = parts.size();
        if (size == 1) {
            String secondsPart = parts.get(0);
            if (StringsKt.contains(secondsPart, ".", false)) {
                secondsPart = secondsPart.substring(0, StringsKt.indexOf(secondsPart, ".", 0, false));
                Intrinsics.checkNotNullExpressionValue(secondsPart, "this as java.lang.String…ing(startIndex, endIndex)");
            }
            totalSeconds = Integer.parseInt(secondsPart);
        } else if (size != 2) {
            if (size != 3) {
                return 0;
            }
            // Only the seconds part has its fraction cut, so "1:02:03.5" uses "03" and returns
            // (3600 + 120 + 3) * 1000 = 3723000. More than three parts returns 0.
            String secondsPart = parts.get(2);
            if (StringsKt.contains(secondsPart, ".", false)) {
                secondsPart = secondsPart.substring(0, StringsKt.indexOf(secondsPart, ".", 0, false));
                Intrinsics.checkNotNullExpressionValue(secondsPart, "this as java.lang.String…ing(startIndex, endIndex)");
            }
            return ((Integer.parseInt(parts.get(0)) * 3600) + (Integer.parseInt(parts.get(1)) * 60) + Integer.parseInt(secondsPart)) * 1000;
        } else {
            // For example "02:30.7" trims to "30" and gives (2 * 60 + 30) * 1000 = 150000.
            String secondsPart = parts.get(1);
            if (StringsKt.contains(secondsPart, ".", false)) {
                secondsPart = secondsPart.substring(0, StringsKt.indexOf(secondsPart, ".", 0, false));
                Intrinsics.checkNotNullExpressionValue(secondsPart, "this as java.lang.String…ing(startIndex, endIndex)");
            }
            totalSeconds = (Integer.parseInt(parts.get(0)) * 60) + Integer.parseInt(secondsPart);
        }
        return totalSeconds * 1000;
    }
}
