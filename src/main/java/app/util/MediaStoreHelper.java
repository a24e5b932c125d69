/*
 * Lists the device's audio, image and video files through MediaStore and checks whether the app
 * holds the permissions to read them. Each query method runs a content-resolver query with a fixed
 * projection, reads columns by position and builds one MediaItem per row. It closes the cursor in
 * finally. A failed query returns null, while a null cursor or no rows returns an empty list.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import com.design.supercast.media.MediaItem;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class MediaStoreHelper {
    /**
     * queryAudio reads these columns by position, from the path at index 0 to the MIME type at 5.
     * Reordering this array without changing those getString and getLong indices would mix up the
     * fields.
     */
    private static final String[] audioProjection = {"_data", "_display_name", "title", "_size", "duration", "mime_type"};
    private static final Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    /**
     * queryImages reads these columns by position: size at 3, MIME type at 4, and width and height
     * at 5 and 6.
     */
    private static final String[] imageProjection = {"_data", "_display_name", "title", "_size", "mime_type", "width", "height"};
    private static final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final String readAudioPermission = "android.permission.READ_MEDIA_AUDIO";
    private static final String readImagesPermission = "android.permission.READ_MEDIA_IMAGES";
    private static final String readStoragePermission = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String readVideoPermission = "android.permission.READ_MEDIA_VIDEO";
    private static final String writeStoragePermission = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * Unlike the image projection, height sits at 5 and MIME type at 6 here, and queryVideos reads
     * them in that order.
     */
    private static final String[] videoProjection = {"_data", "_display_name", "title", "_size", "duration", "height", "mime_type"};
    private static final Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    /**
     * A null argument is ignored and any exception from close is swallowed, so cleanup in a
     * finally block cannot replace the method's result with an exception.
     */
    public static final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static final String getReadAudioPermission() {
        return readAudioPermission;
    }

    public static final String getReadImagesPermission() {
        return readImagesPermission;
    }

    public static final String getReadStoragePermission() {
        return readStoragePermission;
    }

    public static final String getReadVideoPermission() {
        return readVideoPermission;
    }

    public static final String getWriteStoragePermission() {
        return writeStoragePermission;
    }

    /**
     * Below API level 33, both read and write external storage must be granted. From 33 on, the
     * three granular read permissions for video, audio and images must all be granted.
     * checkSelfPermission returns 0 for PERMISSION_GRANTED, so any other value counts as missing.
     */
    public static final boolean hasMediaPermissions(Context context) {
        boolean mediaGranted;
        Intrinsics.checkNotNullParameter(context, "context");
        boolean storageGranted = true;
        if (Build.VERSION.SDK_INT < 33) {
            if (ContextCompat.checkSelfPermission(context, writeStoragePermission) != 0 || ContextCompat.checkSelfPermission(context, readStoragePermission) != 0) {
                storageGranted = false;
            }
            return storageGranted;
        }
        if (ContextCompat.checkSelfPermission(context, readVideoPermission) != 0 || ContextCompat.checkSelfPermission(context, readAudioPermission) != 0 || ContextCompat.checkSelfPermission(context, readImagesPermission) != 0) {
            mediaGranted = false;
        } else {
            mediaGranted = true;
        }
        return mediaGranted;
    }

    public static final List<MediaItem> queryAudio(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The cursor is closed on every path, an exception in the row loop included.
        Cursor query = null;
        try {
            // No selection is given, so every audio row the resolver returns is listed, sorted by
            // display name ascending.
            query = context.getApplicationContext().getContentResolver().query(audioUri, audioProjection, (String) null, (String[]) null, "_display_name asc");
            ArrayList<MediaItem> items = new ArrayList<>();
            while (query != null && query.moveToNext()) {
                String path = query.getString(0);
                String displayName = query.getString(1);
                String title = query.getString(2);
                long size = query.getLong(3);
                long duration = query.getLong(4);
                String mimeType = query.getString(5);
                // A null or empty display name falls back to the title column.
                if (displayName == null || displayName.length() == 0) {
                    displayName = title;
                }
                // The path fills both the second and the fifth constructor arguments, and the
                // duration from column 4 goes in the eleventh.
                items.add(new MediaItem(displayName, path, (String) null, (Map<String, String>) null, path, size, mimeType, null, 0, (String) null, duration, 0, null, null, null, false, 64396, null));
            }
            return items;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(query);
        }
    }

    public static final List<MediaItem> queryImages(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Cursor query = null;
        try {
            // Newest first, by modification date.
            query = context.getApplicationContext().getContentResolver().query(imageUri, imageProjection, (String) null, (String[]) null, "date_modified desc");
            ArrayList<MediaItem> items = new ArrayList<>();
            while (query != null && query.moveToNext()) {
                String path = query.getString(0);
                String displayName = query.getString(1);
                String title = query.getString(2);
                long size = query.getLong(3);
                String mimeType = query.getString(4);
                int width = query.getInt(5);
                int height = query.getInt(6);
                if (displayName == null || displayName.length() == 0) {
                    displayName = title;
                }
                // Width and height become one text argument, for example 1920 and 1080 give "1920
                // x 1080".
                items.add(new MediaItem(displayName, path, (String) null, (Map<String, String>) null, path, size, mimeType, null, 0, width + " x " + height, 0, 0, null, null, null, false, 64908, null));
            }
            return items;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(query);
        }
    }

    public static final List<MediaItem> queryVideos(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Cursor query = null;
        try {
            // Also newest first by modification date, as for images.
            query = context.getApplicationContext().getContentResolver().query(videoUri, videoProjection, (String) null, (String[]) null, "date_modified desc");
            ArrayList<MediaItem> items = new ArrayList<>();
            while (query != null && query.moveToNext()) {
                String path = query.getString(0);
                String displayName = query.getString(1);
                String title = query.getString(2);
                long size = query.getLong(3);
                long duration = query.getLong(4);
                int height = query.getInt(5);
                String mimeType = query.getString(6);
                if (displayName == null || displayName.length() == 0) {
                    displayName = title;
                }
                // Height from column 5 goes in the ninth argument and duration from column 4 in
                // the eleventh.
                items.add(new MediaItem(displayName, path, (String) null, (Map<String, String>) null, path, size, mimeType, null, height, (String) null, duration, 0, null, null, null, false, 64140, null));
            }
            return items;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(query);
        }
    }
}
