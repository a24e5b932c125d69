package app.util;

import kotlin.text.StringsKt;

import java.util.HashSet;

import kotlin.collections.SetsKt;

/**
 * Utility class for managing media type definitions and file extensions
 */
public final class MediaTypes {
    /**
     * Set of supported video file extensions
     * Used to identify video files by their extension
     */
    private static final HashSet<String> videoExtensions = SetsKt.hashSetOf(new String[]{"mp4", "rm", "rmvb", "mkv", "3gp", "flv", "webm", "wmv", "ts", "avi", "mpeg", "mpg", "mov", "vob", "m4v", "m2ts", "3g2", "f4v", "mpe"});
    
    /**
     * Set of supported audio file extensions
     * Used to identify audio files by their extension
     */
    private static final HashSet<String> audioExtensions = SetsKt.hashSetOf(new String[]{"mp3", "ogg", "wav", "ape", "mid", "flac", "aac", "wma"});
    
    /**
     * Set of supported image file extensions
     * Used to identify image files by their extension
     */
    private static final HashSet<String> imageExtensions = SetsKt.hashSetOf(new String[]{"png", "jpg", "jpeg", "bmp", "gif", "webp", "svg"});

    /**
     * Returns the set of supported video file extensions
     * @return HashSet containing video file extensions
     */
    public static final HashSet<String> getVideoExtensions() {
        // Each getter returns the shared set itself, so a caller's changes affect every later
        // lookup. Entries are lowercase and HashSet matching is case-sensitive, so "MP4" matches
        // nothing.
        return videoExtensions;
    }

    /**
     * Returns the set of supported audio file extensions
     * @return HashSet containing audio file extensions
     */
    public static final HashSet<String> getAudioExtensions() {
        return audioExtensions;
    }

    /**
     * Returns the set of supported image file extensions
     * @return HashSet containing image file extensions
     */
    public static final HashSet<String> getImageExtensions() {
        return imageExtensions;
    }

    /**
     * Extracts the file extension from a given file path
     * Leading dots are ignored
     * @param path The full file path
     * @return The file extension without the dot, or empty string if no extension found
     */
    public static final String getFileExtension(String path) {
        // A null path throws NullPointerException. An empty or all-dot path leaves
        // firstNonDotIndex at -1 and skips the trimming below.
        int length = path.length();
        int i = 0;
        int firstNonDotIndex;
        while (true) {
            if (i >= length) {
                firstNonDotIndex = -1;
                break;
            }
            char charAt = path.charAt(i);
            if (charAt != '.') {
                firstNonDotIndex = StringsKt.indexOf(path, charAt, 0, false);
                break;
            }
            i++;
        }
        String extension = "";
        // Drop the leading dots
        if (firstNonDotIndex >= 0) {
            path = path.substring(firstNonDotIndex);
        }
        int lastIndexOfDot = StringsKt.lastIndexOf(path, ".", StringsKt.getLastIndex(path), false);
        // Only an index above 0 yields an extension. A result of -1 or 0 returns the empty string.
        if (lastIndexOfDot > 0) {
            // For "video.mp4", with the dot at index 5, this takes from 6 and returns "mp4".
            extension = path.substring(lastIndexOfDot + 1);
        }
        return extension;
    }
}
