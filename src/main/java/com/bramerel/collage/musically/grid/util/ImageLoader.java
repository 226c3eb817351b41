package com.bramerel.collage.musically.grid.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bramerel.collage.musically.grid.crop.BitmapUtils;
import com.bramerel.collage.musically.grid.gallery.GalleryItem;

import java.lang.ref.WeakReference;

/**
 * Decodes a gallery item's file off the main thread, sampled to the given size and turned upright
 * by the item's orientation: a square thumbnail for the grid, or the whole picture for a fullscreen
 * page. The task's key is the long it is executed with.
 */
public class ImageLoader extends AsyncTask<Long, Void, Bitmap> {
    private final WeakReference<ImageView> imageViewReference;
    private final GalleryItem item;
    private final boolean fullscreen;
    private final int size;
    /** -1 until the task starts, so that it matches no key before then. */
    private volatile long key = -1;

    public ImageLoader(Context context, ImageView imageView, GalleryItem item, boolean fullscreen, int size) {
        this.imageViewReference = new WeakReference<>(imageView);
        this.item = item;
        this.fullscreen = fullscreen;
        this.size = size;
    }

    /**
     * Cancels the view's load when it is for another key. True when a new load is needed (the view
     * has no load, or had one for another key); false when a load for this key is under way.
     */
    public static boolean cancelPotentialWork(long key, ImageView imageView) {
        ImageLoader task = getTask(imageView);
        if (task == null) {
            return true;
        }
        if (task.key == key) {
            return false;
        }
        task.cancel(true);
        return true;
    }

    private static ImageLoader getTask(ImageView imageView) {
        Drawable drawable = imageView == null ? null : imageView.getDrawable();
        return drawable instanceof ImageDrawable ? ((ImageDrawable) drawable).taskReference.get() : null;
    }

    @Override
    protected Bitmap doInBackground(Long... params) {
        key = params[0];
        Bitmap bitmap = BitmapUtils.decodeBitmap(item.getPath(), size, new int[1], new int[1]);
        if (bitmap == null || isCancelled()) {
            return null;
        }
        if (!fullscreen) {
            int side = Math.min(size, Math.min(bitmap.getWidth(), bitmap.getHeight()));
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, side, side);
        }
        if (item.orientation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(item.orientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /** Shows the bitmap unless the view has moved on to another load meanwhile. */
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView imageView = imageViewReference.get();
        if (bitmap != null && getTask(imageView) == this) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * The placeholder shown while a load runs; it carries the load, so that a view knows its task.
     */
    public static class ImageDrawable extends BitmapDrawable {
        private final WeakReference<ImageLoader> taskReference;

        public ImageDrawable(Resources res, Bitmap bitmap, ImageLoader task) {
            super(res, bitmap);
            taskReference = new WeakReference<>(task);
        }
    }
}
