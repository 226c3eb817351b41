/*
 * Checks, under Robolectric, that cancelPotentialWork lets a new image load start when the view
 * has no load or one for another key, cancelling the old one, but keeps a running load for the
 * same key.
 */
package com.bramerel.collage.musically.grid.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bramerel.collage.musically.grid.gallery.GalleryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void cancelsOnlyALoadForAnotherKey() {
        Context context = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(context);
        // A view with no load attached yet lets a new load start.
        assertTrue(ImageLoader.cancelPotentialWork(5, view));

        ImageLoader task = new ImageLoader(context, view, new GalleryItem(context, "", 0, false, 1, 0), false, 100);
        view.setImageDrawable(new ImageLoader.ImageDrawable(context.getResources(),
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), task));
        // Runs the task's work on the test thread with key 5, the key the checks below compare
        // against.
        task.doInBackground(5L);
        assertFalse(ImageLoader.cancelPotentialWork(5, view));
        assertFalse(task.isCancelled());
        // Key 6 differs, so the attached task is cancelled.
        assertTrue(ImageLoader.cancelPotentialWork(6, view));
        assertTrue(task.isCancelled());
    }
}
