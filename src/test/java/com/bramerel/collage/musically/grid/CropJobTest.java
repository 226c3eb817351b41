/*
 * Drives the crop tool through the main activity with Robolectric: each test starts the activity
 * on a generated photo (or on no file), taps buttons by their resource names, and then checks the
 * activity's photo and its open tool. The photo encodes each pixel's row in its red channel, so a
 * crop's top offset can be read back from the pixel at (0, 0).
 */
package com.bramerel.collage.musically.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bramerel.collage.musically.grid.crop.CropFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import host.Launcher;
import kirakira.sparkle.effects.glitter.overlay.photo.R;

@RunWith(RobolectricTestRunner.class)
public class CropJobTest {

    /** A 400x300 photo whose red channel counts rows. */
    static Bitmap photo() {
        // Red is y % 256, green is x % 256 and blue is fixed. Rows stay below 256 wherever the
        // tests read them, so red equals the row index there. For example, row 50 has red 50.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                bitmap.setPixel(x, y, Color.rgb(y % 256, x % 256, 100));
            }
        }
        return bitmap;
    }

    @Test
    public void ratioAndApplyCropThePhotoToTheCentredRectangle() throws Exception {
        // The crop ratio comes from button3, and apply then writes the result back to
        // activity.photo.
        MainActivity activity = Launcher.start(photo());
        Launcher.tap(activity, "button_crop");
        Launcher.tap(activity, "button3");
        Launcher.tap(activity, "button_apply_action");

        // 2:1 on a 400x300 photo keeps the full width and the centred 200 rows from row 50.
        assertEquals(400, activity.photo.getWidth());
        assertEquals(200, activity.photo.getHeight());
        // Reading red at (0, 0) gives the source row that became the new top edge.
        assertEquals(50, Color.red(activity.photo.getPixel(0, 0)));
        // Applying also closes the tool.
        assertNull(activity.openTool);
    }

    @Test
    public void cancelAndBackLeaveThePhoto() throws Exception {
        MainActivity activity = Launcher.start(photo());
        // The reference is kept so that assertSame can fail on any replacement bitmap, even one
        // with identical pixels.
        Bitmap before = activity.photo;
        Launcher.tap(activity, "button_crop");
        // A ratio is picked first, so cancel has a pending change to throw away.
        Launcher.tap(activity, "button2");
        Launcher.tap(activity, "button_cancel_action");
        assertNull(activity.openTool);
        Launcher.tap(activity, "button_crop");
        // The same check is repeated through the back path instead of the cancel button.
        Launcher.tap(activity, "back");
        assertNull(activity.openTool);
        assertSame(before, activity.photo);
    }

    @Test
    public void aToolWithoutAPhotoOnlyShowsAMessage() {
        // The cast makes the call resolve to the File overload of start, with no file given.
        MainActivity activity = Launcher.start((File) null);
        Launcher.tap(activity, "button_crop");
        assertEquals(activity.getString(R.string.no_photo), ShadowToast.getTextOfLatestToast());
        assertNull(activity.openTool);
    }
}
