/*
 * Reads an entire input stream into one string, line by line.
 */
package stream.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import kotlin.jvm.internal.Intrinsics;

public final class StreamUtils {
    public static final String readToString(InputStream inputStream) {
        Intrinsics.checkNotNullParameter(inputStream, "inputStream");
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // Bytes are decoded with the default charset. The stream is not closed here, so the
            // caller keeps ownership of it.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder current;
            do {
                // readLine strips line terminators, so lines are appended back to back: "a\nb"
                // becomes "ab". A null line ends the loop.
                String line = reader.readLine();
                if (line != null) {
                    current = stringBuilder.append(line);
                } else {
                    current = null;
                }
            } while (current != null);
        } catch (Exception e) {
            // On a read error the exception is dropped, and whatever was read before it is
            // returned.
            e.toString();
        }
        String result = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(result, "stringBuilder.toString()");
        return result;
    }
}
