package com.bramerel.collage.musically.grid.collage;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes for decoding images.
 */
public class SizeUtil {

    /**
     * The screen's longer side split into the given number of parts, at most maxSize pixels.
     */
    public static int calculateSize(Context context, int parts, int maxSize) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(Math.max(metrics.widthPixels, metrics.heightPixels) / parts, maxSize);
    }
}
