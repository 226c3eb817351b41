/*
 * Tests the tilt tool on a single-pixel checkerboard. After a radial tilt is applied, the centre
 * keeps its original pixel while the corners come out near mid-grey. When the tool reopens, the
 * last mode's button is highlighted. Applying NONE gives a bitmap with equal pixels but a new
 * object.
 */
package com.bramerel.collage.musically.grid.tilt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bramerel.collage.musically.grid.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Launcher;
import kirakira.sparkle.effects.glitter.overlay.photo.R;

@RunWith(RobolectricTestRunner.class)
public class TiltTest {

    /** Starts with a 64x48 black and white checkerboard of single pixels, whose blur is grey. */
    static MainActivity start() throws Exception {
        Bitmap checker = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                // Neighbouring pixels alternate between black and white, so any blur that averages
                // neighbours gives values near 128.
                checker.setPixel(x, y, (x + y) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        return Launcher.start(checker);
    }

    static Bitmap shown(Activity a) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.main_photo)).getDrawable()).getBitmap();
    }

    static boolean highlighted(Activity a, int id) {
        // A button counts as highlighted when its background is a ColorDrawable.
        return a.findViewById(id).getBackground() instanceof ColorDrawable;
    }

    @Test
    public void radialBlursTheCornersKeepsTheCentreAndIsSelectedNextTime() throws Exception {
        MainActivity a = start();
        // In TiltView.render, the radial mask is fully shown beyond 0.4 of the shorter side from
        // the centre. On 64x48 that is 19.2 px, while the corners are 40 px away, so they show
        // only the blurred copy. The centre stays inside the sharp zone.
        int centre = shown(a).getPixel(32, 24);
        Launcher.tap(a, "button_tilt");
        Launcher.tap(a, "tilt_button_radial");
        Launcher.tap(a, "tilt_ok");
        Bitmap tilted = shown(a);
        assertEquals(centre, tilted.getPixel(32, 24));
        // The tolerance of 10 allows for imperfect blur averaging at the image edge.
        assertEquals(128, Color.red(tilted.getPixel(0, 0)), 10);
        assertEquals(128, Color.red(tilted.getPixel(63, 47)), 10);

        Launcher.tap(a, "button_tilt");
        // Reopening the tool highlights radial, the mode last applied.
        assertTrue(highlighted(a, R.id.tilt_button_radial));
        assertFalse(highlighted(a, R.id.tilt_button_none));
    }

    @Test
    public void highlightFollowsTheMode() throws Exception {
        MainActivity a = start();
        Launcher.tap(a, "button_tilt");
        // A fresh start highlights NONE.
        assertTrue(highlighted(a, R.id.tilt_button_none));
        Launcher.tap(a, "tilt_button_linear");
        assertTrue(highlighted(a, R.id.tilt_button_linear));
        assertFalse(highlighted(a, R.id.tilt_button_none));
    }

    @Test
    public void noneLeavesThePhoto() throws Exception {
        MainActivity a = start();
        Bitmap photo = shown(a);
        Launcher.tap(a, "button_tilt");
        Launcher.tap(a, "tilt_button_none");
        Launcher.tap(a, "tilt_ok");
        // NONE keeps every pixel, but the shown bitmap is still a new object.
        assertTrue(shown(a).sameAs(photo));
        assertFalse(shown(a) == photo);
    }
}
