package com.bramerel.collage.musically.grid.lightfilter;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The parameters of one light filter, as LightFilterHelper.applyFilter hands them to the native
 * code. Every field starts neutral, so a new filter changes nothing.
 */
public class LightFilter {

    /** 256-entry tables per channel, then one for all three; identity unless a file gives points. */
    int[] redCurve = identity();
    int[] greenCurve = identity();
    int[] blueCurve = identity();
    int[] rgbCurve = identity();
    /** Levels: input black and white points and the input value that becomes the midtone. */
    int lowLevel = 0;
    int highLevel = 255;
    int midLevel = 128;
    /** Exposure in stops; gamma above 1 brightens the midtones. */
    float exposure = 0;
    float gamma = 1;
    /** White-balance shifts, -1 to 1: warm (positive) or cool, and magenta (positive) or green. */
    float temperature = 0;
    float tint = 0;
    /** Contrast and saturation are factors (1 keeps, 0 gives flat grey); vibrance adds to muted colours. */
    float contrast = 1;
    float saturation = 1;
    float vibrance = 0;
    /** How the adjusted pixels lie over the original: 0 normal, 1 multiply, 2 screen, 3 overlay. */
    int blendMode = 0;
    float opacity = 1;
    /** Shift of the box the adjustment covers, in pixels. */
    int offsetX = 0;
    int offsetY = 0;
    /** Light leak: noise lattice seeds, cells across the bitmap, octaves, noise times amplitude plus bias. */
    int plasmaSeedX = 0;
    int plasmaSeedY = 0;
    float plasmaScaleX = 2;
    float plasmaScaleY = 2;
    int plasmaOctaves = 4;
    float plasmaAmplitude = 0;
    float plasmaBias = 0;
    /** Leak colour: 0 white, 1 warm, 2 pink, 3 blue, 4 dark towards the edges (vignette). */
    int plasmaColorMode = 0;
    float strength = 1;

    /**
     * Reads a filter file: java.util.Properties, keys named as the fields; a curve is a list of
     * "x,y" control points separated by spaces. Keys left out stay neutral.
     */
    public static LightFilter load(Context context, int rawId) {
        Properties p = new Properties();
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            p.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        LightFilter f = new LightFilter();
        f.redCurve = curve(p, "redCurve", f.redCurve);
        f.greenCurve = curve(p, "greenCurve", f.greenCurve);
        f.blueCurve = curve(p, "blueCurve", f.blueCurve);
        f.rgbCurve = curve(p, "rgbCurve", f.rgbCurve);
        f.lowLevel = (int) number(p, "lowLevel", f.lowLevel);
        f.highLevel = (int) number(p, "highLevel", f.highLevel);
        f.midLevel = (int) number(p, "midLevel", f.midLevel);
        f.exposure = number(p, "exposure", f.exposure);
        f.gamma = number(p, "gamma", f.gamma);
        f.temperature = number(p, "temperature", f.temperature);
        f.tint = number(p, "tint", f.tint);
        f.contrast = number(p, "contrast", f.contrast);
        f.saturation = number(p, "saturation", f.saturation);
        f.vibrance = number(p, "vibrance", f.vibrance);
        f.blendMode = (int) number(p, "blendMode", f.blendMode);
        f.opacity = number(p, "opacity", f.opacity);
        f.offsetX = (int) number(p, "offsetX", f.offsetX);
        f.offsetY = (int) number(p, "offsetY", f.offsetY);
        f.plasmaSeedX = (int) number(p, "plasmaSeedX", f.plasmaSeedX);
        f.plasmaSeedY = (int) number(p, "plasmaSeedY", f.plasmaSeedY);
        f.plasmaScaleX = number(p, "plasmaScaleX", f.plasmaScaleX);
        f.plasmaScaleY = number(p, "plasmaScaleY", f.plasmaScaleY);
        f.plasmaOctaves = (int) number(p, "plasmaOctaves", f.plasmaOctaves);
        f.plasmaAmplitude = number(p, "plasmaAmplitude", f.plasmaAmplitude);
        f.plasmaBias = number(p, "plasmaBias", f.plasmaBias);
        f.plasmaColorMode = (int) number(p, "plasmaColorMode", f.plasmaColorMode);
        f.strength = number(p, "strength", f.strength);
        return f;
    }

    /** How strongly the adjusted pixels replace the original, as a factor on opacity. */
    public float getStrength() {
        return strength;
    }

    static float number(Properties p, String key, float neutral) {
        String value = p.getProperty(key);
        return value == null ? neutral : Float.parseFloat(value.trim());
    }

    static int[] curve(Properties p, String key, int[] neutral) {
        String value = p.getProperty(key);
        if (value == null) {
            return neutral;
        }
        String[] points = value.trim().split("\\s+");
        ControlPoint[] pins = new ControlPoint[points.length];
        for (int i = 0; i < points.length; i++) {
            String[] xy = points[i].split(",");
            pins[i] = new ControlPoint(Integer.parseInt(xy[0]), Float.parseFloat(xy[1]));
        }
        int[] table = new int[256];
        LightFilterHelper.fillCurve(pins, table);
        return table;
    }

    static int[] identity() {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            table[i] = i;
        }
        return table;
    }
}
