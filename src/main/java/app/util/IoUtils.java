package app.util;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for IO operations
 * Provides helper methods for common IO tasks
 */
public final class IoUtils {

    /**
     * Safely closes a Closeable resource, ignoring any exceptions
     * 
     * @param closeable The resource to close
     */
    public static final void closeQuietly(Closeable closeable) {
        try {
            // A null argument throws NullPointerException inside the try, where it is caught, so
            // null is accepted and ignored.
            closeable.close();
            return;
        } catch (Exception ignored) {
            return;
        }
    }

    /**
     * Reads all text from an InputStream and returns it as a String
     * 
     * @param inputStream The stream to read from
     * @return The text content of the stream, with line breaks removed
     * @throws IOException If there's an error reading from the stream
     */
    public static final String readText(InputStream inputStream) throws IOException {
        // This uses the platform default charset and never closes the reader, so the caller still
        // owns and must close the stream.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuffer sb = new StringBuffer();
        while (true) {
            String line = bufferedReader.readLine();
            if (line == null) {
                break;
            }
            // readLine strips line terminators, so the input "a\nb" becomes "ab".
            sb.append(line);
        }
        String stringBuffer = sb.toString();
        return stringBuffer;
    }

    /**
     * Reads all lines from an InputStream and returns them as a List of Strings
     * 
     * @param inputStream The stream to read from
     * @return List containing each line from the stream as a separate string
     * @throws IOException If there's an error reading from the stream
     */
    public static final List<String> readLines(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        // Empty input yields an empty list, never null. The stream is left open for the caller.
        ArrayList arrayList = new ArrayList();
        while (true) {
            String readLine = bufferedReader.readLine();
            if (readLine == null) {
                return arrayList;
            }
            arrayList.add(readLine);
        }
    }
}
