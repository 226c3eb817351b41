/*
 * Checks through the main activity that each press of the filter button shows the next filter,
 * applied to the unfiltered photo rather than on top of the previous result.
 */
package com.bramerel.collage.musically.grid.lightfilter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Launcher;
import kirakira.sparkle.effects.glitter.overlay.photo.R;

@RunWith(RobolectricTestRunner.class)
public class LightFilterJobTest {

    static Bitmap shown(Activity activity) {
        // This is the bitmap currently in main_photo, read after each tap.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.main_photo)).getDrawable()).getBitmap();
    }

    @Test
    public void eachFilterPressShowsTheNextFilterOnTheOriginal() throws Exception {
        Activity activity = Launcher.start(LightFilterHelperTest.sample());
        Bitmap original = shown(activity);
        Launcher.tap(activity, "button_filter");
        Bitmap first = shown(activity);
        Launcher.tap(activity, "button_filter");
        Bitmap second = shown(activity);

        assertFalse(first.sameAs(original));
        assertFalse(second.sameAs(original));
        assertFalse(second.sameAs(first));
        // The copy is made mutable because applyFilter writes its pixels. Filter index 1 matches
        // the second press, so equality shows that the second filter was applied to the original,
        // not stacked on the first.
        Bitmap expected = original.copy(Bitmap.Config.ARGB_8888, true);
        LightFilterHelper.applyFilter(expected, LightFilterHelper.createFilters(activity).get(1));
        assertTrue(second.sameAs(expected));
    }
}
