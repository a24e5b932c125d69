/*
 * Reads the video height from a media URL's metadata with MediaMetadataRetriever and falls back to
 * a caller-given default.
 */
package app.video;

import android.media.MediaMetadataRetriever;

import kotlin.jvm.internal.Intrinsics;

public final class VideoHeightRetriever {
    public static final int extractVideoHeight(String url, int defaultValue) {
        Intrinsics.checkNotNullParameter(url, "url");
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        // Any failure to open the source yields defaultValue. The retriever is released on every
        // path.
        try {
            // For a remote URL this opens the source and can block the calling thread.
            mediaMetadataRetriever.setDataSource(url);
        } catch (Exception e) {
            release(mediaMetadataRetriever);
            return defaultValue;
        }
        try {
            // Falls through to defaultValue when the key is absent. Text that is not a number
            // makes parseInt throw, which is caught and printed. The finally block releases the
            // retriever before any return value leaves.
            String extractMetadata = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (extractMetadata != null) {
                return Integer.parseInt(extractMetadata);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            release(mediaMetadataRetriever);
        }
        return defaultValue;
    }

    /**
     * Catches release failures so they cannot replace the value being returned.
     */
    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
