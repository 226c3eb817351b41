/*
 * Keeps a list of colour filters read from raw resources, applies one to a bitmap through two
 * native routines, and builds 256-entry tone curves from control points. The constructor builds
 * the list once, and applyFilterAt passes the filter at a list position to applyFilter, which
 * calls renderPlasma2 and then applyAdjustment on the same bitmap. fillCurve gets the second
 * derivatives of a natural cubic spline through the pins from computeSplineDerivatives, then
 * samples the spline at each x from 0 to 255.
 */
package com.bramerel.collage.musically.grid.lightfilter;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

import kirakira.sparkle.effects.glitter.overlay.photo.R;

public class LightFilterHelper {

    static {
        // Runs once when the class is initialised, so the native methods are bound before any
        // call; if the library is missing, System.loadLibrary throws UnsatisfiedLinkError.
        System.loadLibrary("lightfilter");
    }

    /**
     * Built once by the constructor, in the order fixed by createFilters, so index 0 is autumn and
     * the last entry is acaip.
     */
    ArrayList<LightFilter> filters;

    public LightFilterHelper(Context context) {
        filters = createFilters(context);
    }

    /**
     * A value outside 0 to size-1 makes ArrayList.get throw IndexOutOfBoundsException.
     */
    public void applyFilterAt(Bitmap bitmap, int index) {
        applyFilter(bitmap, filters.get(index));
    }

    /**
     * Each LightFilter.load reads one raw resource, and the add order sets the indices
     * applyFilterAt uses, so inserting or reordering an entry shifts every filter after it.
     */
    public static ArrayList<LightFilter> createFilters(Context context) {
        ArrayList<LightFilter> array = new ArrayList<>();

        LightFilter filter;
        filter = LightFilter.load(context, R.raw.autumn);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.basic);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.cp0);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.basicgreen);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.basicwarm);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.bluehdr);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.cporiginal);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.pink);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.retrox);
        array.add(filter);

        filter = LightFilter.load(context, R.raw.cfr);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.darkhdr);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.deneysel);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.depblue);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.dx);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.bluehdr2);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.cmylmz);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.pink2);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.elegant);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.hdrsimple);
        array.add(filter);

        filter = LightFilter.load(context, R.raw.retro1);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.greenx);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.weirdo);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.retrosepia);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.gangam);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.hhdrx);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.interest);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.nostalgic);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.retro4);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.vignette);
        array.add(filter);

        filter = LightFilter.load(context, R.raw.old1);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.old2);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.old3);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.old4);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.old5);
        array.add(filter);

        filter = LightFilter.load(context, R.raw.bw);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.bw2);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.bw3);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.bw4);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.bw5);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.bw6);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.bw8);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.bw9);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.bw10);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.us1);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.us2);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.painty);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.paint);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.cartt);
        array.add(filter);
        filter = LightFilter.load(context, R.raw.acaip);
        array.add(filter);
        return array;
    }

    /**
     * The native calls return nothing, so their output can reach the caller only through the
     * bitmap; plasmaBias goes in as the offset parameter and plasmaColorMode as colorStyle.
     */
    public static void applyFilter(Bitmap bitmap, LightFilter filter) {
        renderPlasma2(bitmap, filter.plasmaSeedX, filter.plasmaSeedY, filter.plasmaScaleX, filter.plasmaScaleY, filter.plasmaOctaves, filter.plasmaAmplitude, filter.plasmaBias, filter.plasmaColorMode);
        // The clip box is the bitmap bounds shifted by the filter offset: an 800x600 bitmap with
        // offset (10, -5) gives left 10, top -5, right 810, bottom 595. The filter strength goes
        // into the strength argument.
        applyAdjustment(bitmap, filter.redCurve, filter.greenCurve, filter.blueCurve, filter.rgbCurve, filter.lowLevel, filter.highLevel, filter.midLevel, filter.exposure, filter.gamma, filter.temperature, filter.tint, filter.vibrance, filter.blendMode, filter.opacity,
                filter.contrast, filter.saturation,
                filter.offsetX, filter.offsetY, bitmap.getWidth() + filter.offsetX, bitmap.getHeight() + filter.offsetY, filter.getStrength());
    }

    /**
     * Arguments are positional: the levels come as low, high, then mid, and the clip right and
     * bottom are coordinates, not sizes.
     */
    static native void applyAdjustment(Bitmap bitmap, int[] redCurve, int[] greenCurve,
                                       int[] blueCurve, int[] rgbCurve,
                                       int lowLevel, int hiLevel, int midLevel,
                                       float exposure, float gamma, float temperature, float tint,
                                       float vibrance,
                                       int blendMode, float opacity,
                                       float contrast,
                                       float saturation,
                                       int clipViewLeft, int clipViewTop, int clipViewRight,
                                       int clipViewBottom, float strength);

    static native void renderPlasma2(Bitmap bitmap,
                                     int seedX, int seedY, float scaleX, float scaleY,
                                     int octaves,
                                     float amplitude, float offset, int colorStyle);

    /**
     * Expects pins sorted by ascending x. Positions left of the first pin take its y, positions
     * right of the last take its y, each value is rounded and clamped to 0..255, and positions 256
     * and up are skipped. With one pin nothing is written. Example: pins (0,0) and (255,255) give
     * zero derivatives, so every out[x] equals x.
     */
    public static void fillCurve(ControlPoint[] pins, int out[]) {

        double[] d = computeSplineDerivatives(pins);

        for (int i = 0; i < pins.length - 1; i++) {
            ControlPoint a = pins[i];
            ControlPoint b = pins[i + 1];
            if (i == 0 && a.x > 0) {
                for (int x = 0; x < a.x; x++) {
                    if (x < 256) {
                        out[x] = Math.round(a.y);
                        if (out[x] < 0) out[x] = 0;
                        if (out[x] > 255) out[x] = 255;
                    }
                }
            }
            // Stops before b.x, so each pin's own x is written by the next segment or by the tail
            // fill.
            for (int x = a.x; x < b.x; x++) {

                // For a.x 64, b.x 192 and x 128, t is 0.5 and y is the midpoint of a.y and b.y
                // minus 1024·(d[i]+d[i+1]); with zero derivatives it is a straight line.
                double t = (double) (x - a.x) / (b.x - a.x);
                double y = a.y * (1 - t) + b.y * t + (a.x - b.x) * (a.x - b.x) / 6. * (((1 - t) * (1 - t) * (1 - t) - (1 - t)) * d[i] + (t * t * t - t) * d[i + 1]);
                if (x < 256) {
                    out[x] = (int) Math.round(y);
                    if (out[x] < 0) out[x] = 0;
                    if (out[x] > 255) out[x] = 255;
                }
            }
            // After the last segment only, hold the last pin's y up to 255.
            if (i == pins.length - 2 && b.x < 256) {
                for (int x = b.x; x < 256; x++) {
                    if (x < 256) {
                        out[x] = Math.round(b.y);
                        if (out[x] < 0) out[x] = 0;
                        if (out[x] > 255) out[x] = 255;
                    }
                }
            }
        }

    }


    /**
     * Row i holds the sub-diagonal, diagonal and super-diagonal in array[i][0..2] and its right
     * side in delta[i]. The first and last rows keep zero off-diagonals and a zero right side,
     * which sets both end second derivatives to 0. Needs at least one pin.
     */
    public static double[] computeSplineDerivatives(ControlPoint... pins) {
        int n = pins.length;
        double[][] array = new double[n][3];
        double[] delta = new double[n];
        array[0][1] = 1;
        for (int i = 1; i < n - 1; ++i) {
            // Interior row: spacings over 6, their sum over 3, and the slope change at pin i. For
            // x 0, 100, 200 and y 0, 50, 200 the row is 16.67, 66.67, 16.67 with delta 1.5 - 0.5 =
            // 1, giving d = 0, 0.015, 0.
            array[i][0] = (pins[i].x - pins[i - 1].x) / 6.;
            array[i][1] = (pins[i + 1].x - pins[i - 1].x) / 3.;
            array[i][2] = (pins[i + 1].x - pins[i].x) / 6.;
            delta[i] = (pins[i + 1].y - pins[i].y) / (pins[i + 1].x - pins[i].x) - (pins[i].y - pins[i - 1].y) / (pins[i].x - pins[i - 1].x);
        }
        array[n - 1][1] = 1;

        // Forward elimination
        for (int i = 1; i < n; ++i) {
            // Clears each sub-diagonal entry using the row above; only the diagonal and right side
            // change.
            double factor = array[i][0] / array[i - 1][1];
            array[i][1] -= factor * array[i - 1][2];
            array[i][0] = 0;
            delta[i] -= factor * delta[i - 1];
        }
        // Back substitution
        for (int i = n - 2; i >= 0; --i) {

            // The row below already has a zero sub-diagonal, so this clears the super-diagonal
            // without changing the diagonal, leaving a diagonal system solved by one division per
            // row.
            double factor = array[i][2] / array[i + 1][1];
            array[i][1] -= factor * array[i + 1][0];
            array[i][2] = 0;
            delta[i] -= factor * delta[i + 1];
        }
        double[] output = new double[n];
        for (int i = 0; i < n; ++i) {
            output[i] = delta[i] / array[i][1];
        }
        return output;
    }

}
