/*
 * Rotates an image file and writes the result as a new file in the app cache directory.
 * rotateImage decodes the file, reads its EXIF rotation when the path starts with "/", and hands
 * both to saveRotatedBitmap. That method adds the two angles, clears earlier rotateImg_ files,
 * writes the new one and returns its absolute path.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.design.supercast.GlobalContext;

import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import androidx.exifinterface.media.ExifInterface;
import kotlin.jvm.internal.Intrinsics;

public final class ImageRotateKt {
    /**
     * Maps the EXIF orientation tag to clockwise degrees: 3 gives 180, 6 gives 90 and 8 gives 270.
     * Any other value, a missing tag (default 0) or an IOException gives 0. A null path fails
     * checkNotNull with an exception that this catch does not cover.
     */
    public static final int getExifRotation(String path) {
        try {
            Intrinsics.checkNotNull(path);
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt("Orientation", 0);
            if (orientation == 3) {
                return 180;
            }
            if (orientation == 6) {
                return 90;
            }
            return orientation == 8 ? 270 : 0;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static final String saveRotatedBitmap(String extension, Bitmap bitmap, float degrees, float exifDegrees) {
        try {
            Context context = GlobalContext.Companion.requireInstance();
            if (bitmap == null) {
                return null;
            }
            Matrix matrix = new Matrix();
            // The angles add, so a requested 90 on a photo whose EXIF says 90 rotates 180 in
            // total.
            matrix.postRotate(degrees + exifDegrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            Intrinsics.checkNotNullExpressionValue(rotated, "createBitmap(bitmap, 0, \u2026map.height, matrix, true)");
            // Every earlier rotateImg_ file in the cache directory is deleted before the new one
            // is written, so each call clears the files left by earlier calls.
            File[] cachedFiles = context.getCacheDir().listFiles();
            if (cachedFiles != null) {
                for (File file : cachedFiles) {
                    String name = file.getName();
                    Intrinsics.checkNotNullExpressionValue(name, "it.name");
                    if (StringsKt.startsWith(name, "rotateImg_", false)) {
                        try {
                            file.delete();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
            File outFile = new File(context.getCacheDir(), "rotateImg_" + System.currentTimeMillis() + "." + extension);
            if (!outFile.exists()) {
                outFile.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(outFile);
            // A "png" extension, in any letter case, is written as PNG, and any other extension is
            // written as JPEG at quality 100.
            rotated.compress(StringsKt.equals("png", extension, true) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            // Both bitmaps are recycled here, including the one rotateImage decoded, so neither
            // can be drawn after this returns.
            rotated.recycle();
            bitmap.recycle();
            fileOutputStream.close();
            return outFile.getAbsolutePath();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the caught throwable, checked or not, reaches the
        // caller of rotateImage unchanged.
        throw (T) thrown;
    }

    public static final String rotateImage(String path, float degrees) {
        int exifRotation;
        Intrinsics.checkNotNullParameter(path, "path");
        Bitmap decodeFile = BitmapFactory.decodeFile(path);
        String fileExtension = MediaTypes.getFileExtension(path);
        // Only paths starting with "/" have their EXIF read, and others get no extra rotation. If
        // decoding fails, decodeFile is null and saveRotatedBitmap returns null.
        if (StringsKt.startsWith(path, "/", false)) {
            exifRotation = getExifRotation(path);
        } else {
            exifRotation = 0;
        }
        return saveRotatedBitmap(fileExtension, decodeFile, degrees, exifRotation);
    }
}
