/*
 * Unit tests of LightFilterHelper's static routines on small generated bitmaps. They cover loading
 * every bundled filter, building a 256-entry tone curve from control points, the spline's
 * derivatives, and how saturation, clip offset, opacity and plasma affect pixels. applyFilter
 * writes into the bitmap it is given, so results are compared against a fresh sample() built by
 * the same loop.
 */
package com.bramerel.collage.musically.grid.lightfilter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LightFilterHelperTest {

    /** A 16x16 bitmap of many colours, the same each call. */
    static Bitmap sample() {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                // Every channel stays in range: red and green run 0..255 in steps of 17, and blue
                // falls from 200 to 80.
                bitmap.setPixel(x, y, Color.rgb(x * 17, y * 17, 200 - x * 8));
            }
        }
        return bitmap;
    }

    @Test
    public void everyFilterFileLoadsAndChangesThePhoto() {
        ArrayList<LightFilter> filters = LightFilterHelper.createFilters(RuntimeEnvironment.getApplication());
        assertEquals(49, filters.size());
        for (LightFilter filter : filters) {
            // A new bitmap is made for each filter because applyFilter edits it in place.
            Bitmap bitmap = sample();
            LightFilterHelper.applyFilter(bitmap, filter);
            assertFalse(bitmap.sameAs(sample()));
        }
    }

    @Test
    public void fillCurvePassesThroughPointsFlatOutsideAndClamped() {
        int[] out = new int[256];
        // The curve is flat at the end points' y outside 20..200. The middle point's 300 is
        // clamped to 255.
        LightFilterHelper.fillCurve(new ControlPoint[]{new ControlPoint(20, 30), new ControlPoint(100, 300), new ControlPoint(200, 50)}, out);
        assertEquals(30, out[0]);
        assertEquals(30, out[20]);
        assertEquals(255, out[100]);
        assertEquals(50, out[200]);
        assertEquals(50, out[255]);
        out = new int[256];
        // The first point's y of -10 is clamped up to 0.
        LightFilterHelper.fillCurve(new ControlPoint[]{new ControlPoint(0, -10), new ControlPoint(128, 128), new ControlPoint(255, 255)}, out);
        assertEquals(0, out[0]);
        assertEquals(128, out[128]);
        assertEquals(255, out[255]);
    }

    @Test
    public void splineDerivativesOfTwoPointsAreZero() {
        // With only two points, both derivatives must be exactly zero, since the tolerance is 0.
        assertArrayEquals(new double[2], LightFilterHelper.computeSplineDerivatives(new ControlPoint(0, 10), new ControlPoint(255, 200)), 0);
    }

    @Test
    public void saturationZeroGivesGreyInsideTheClipBoxOnly() {
        LightFilter filter = new LightFilter();
        filter.saturation = 0;
        // With offsetX at 4, columns 0..3 keep their original pixels and columns from 4 onward
        // turn grey.
        filter.offsetX = 4;
        Bitmap bitmap = sample();
        LightFilterHelper.applyFilter(bitmap, filter);
        Bitmap original = sample();
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                int p = bitmap.getPixel(x, y);
                if (x < 4) {
                    assertEquals(original.getPixel(x, y), p);
                } else {
                    assertEquals(Color.red(p), Color.green(p));
                    assertEquals(Color.green(p), Color.blue(p));
                }
            }
        }
    }

    @Test
    public void opacityZeroChangesNothing() {
        LightFilter filter = new LightFilter();
        filter.saturation = 0;
        // Saturation 0 alone would grey the pixels, so an unchanged bitmap shows that opacity 0
        // cancels the whole effect.
        filter.opacity = 0;
        Bitmap bitmap = sample();
        LightFilterHelper.applyFilter(bitmap, filter);
        assertTrue(bitmap.sameAs(sample()));
    }

    @Test
    public void plasmaWithAmplitudeZeroChangesNothing() {
        Bitmap bitmap = sample();
        LightFilterHelper.renderPlasma2(bitmap, 3, 5, 2, 2, 4, 0, 0, 1);
        assertTrue(bitmap.sameAs(sample()));
    }
}
