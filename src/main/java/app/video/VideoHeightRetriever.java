package app.video;

import android.media.MediaMetadataRetriever;

import kotlin.jvm.internal.Intrinsics;

public final class VideoHeightRetriever {
    public static final int extractVideoHeight(String url, int defaultValue) {
        Intrinsics.checkNotNullParameter(url, "url");
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        // Any failure to open the source yields defaultValue.
        try {
            mediaMetadataRetriever.setDataSource(url);
        } catch (Exception e) {
            return defaultValue;
        }
        try {
            String extractMetadata = mediaMetadataRetriever.extractMetadata(19);
            // A missing or non-numeric metadata value also falls back to defaultValue.
            if (extractMetadata != null) {
                return Integer.parseInt(extractMetadata);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return defaultValue;
    }
}
