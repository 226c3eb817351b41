package com.bramerel.collage.musically.grid.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import java.io.IOException;

/**
 * Decodes image files at a size that fits the screen.
 */
public class BitmapUtils {

    /**
     * The longer side of the screen: a decoded bitmap needs no more pixels than that.
     */
    public static int getTargetSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Decodes the file at the largest power-of-two sample size that keeps both sides at least
     * targetSize (or the whole file when it is smaller). The sample size comes back in scale[0] and
     * the EXIF rotation in degrees in rotateDegree[0]; the bitmap itself is not turned. A null path
     * or an unreadable file gives null.
     */
    public static Bitmap decodeBitmap(String path, int targetSize, int[] scale, int[] rotateDegree) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (Math.min(options.outWidth, options.outHeight) / (sampleSize * 2) >= targetSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        scale[0] = sampleSize;
        rotateDegree[0] = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotateDegree[0] = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotateDegree[0] = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotateDegree[0] = 270;
            }
        } catch (IOException e) {
            // No EXIF data: the image is upright.
        }
        return bitmap;
    }
}
