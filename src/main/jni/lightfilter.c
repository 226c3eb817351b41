/*
 * The light filters' native part: the two native methods of LightFilterHelper. Pixels are read
 * and written as ARGB ints through the Bitmap's own getPixels and setPixels.
 */
#include <jni.h>
#include <math.h>

#define BLEND_MULTIPLY 1
#define BLEND_SCREEN 2
#define BLEND_OVERLAY 3
#define LEAK_DARK 4

/* Colours of the light leak by colorStyle: white, warm, pink, blue, as 0..1 per channel. */
static const float LEAK_COLORS[4][3] = {
        {1.0f, 1.0f, 1.0f},
        {1.0f, 0.6f, 0.2f},
        {1.0f, 0.35f, 0.65f},
        {0.3f, 0.55f, 1.0f},
};

static int clamp255(float v) {
    return v < 0 ? 0 : v > 255 ? 255 : (int) lrintf(v);
}

static float clamp01(float v) {
    return v < 0 ? 0 : v > 1 ? 1 : v;
}

static int bitmap_int(JNIEnv *env, jobject bitmap, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    return (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, name, "()I"));
}

/* Copies the w x h block at (x, y) between the bitmap and the array, by getPixels or setPixels. */
static void bitmap_pixels(JNIEnv *env, jobject bitmap, const char *name, jintArray array,
                          int x, int y, int w, int h) {
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jmethodID method = (*env)->GetMethodID(env, cls, name, "([IIIIIII)V");
    (*env)->CallVoidMethod(env, bitmap, method, array, 0, w, x, y, w, h);
}

/* A pseudo-random value 0..1 for each lattice point. */
static float lattice(int x, int y) {
    unsigned int h = (unsigned int) x * 374761393u + (unsigned int) y * 668265263u;
    h = (h ^ (h >> 13)) * 1274126177u;
    return ((h ^ (h >> 16)) & 0xffff) / 65535.0f;
}

/* Value noise: the lattice values around (x, y), smoothly interpolated. */
static float value_noise(float x, float y, int seedX, int seedY) {
    int ix = (int) floorf(x), iy = (int) floorf(y);
    float fx = x - ix, fy = y - iy;
    fx = fx * fx * (3 - 2 * fx);
    fy = fy * fy * (3 - 2 * fy);
    ix += seedX;
    iy += seedY;
    float a = lattice(ix, iy), b = lattice(ix + 1, iy);
    float c = lattice(ix, iy + 1), d = lattice(ix + 1, iy + 1);
    return a + (b - a) * fx + (c - a) * fy + (a - b - c + d) * fx * fy;
}

/* Octaves of value noise, each at twice the frequency and half the weight of the one before. */
static float fractal_noise(float x, float y, int seedX, int seedY, int octaves) {
    float sum = 0, weight = 1, total = 0;
    for (int o = 0; o < octaves; o++) {
        sum += weight * value_noise(x, y, seedX + o * 131, seedY + o * 71);
        total += weight;
        weight *= 0.5f;
        x *= 2;
        y *= 2;
    }
    return total > 0 ? sum / total : 0;
}

/*
 * A soft light leak: fractal noise over the bitmap (scale = noise cells across it) times
 * amplitude plus offset gives a strength 0..1 per pixel. The leak colour is screened onto the
 * pixel by that strength; the dark style instead darkens, more towards the edges.
 */
JNIEXPORT void JNICALL
Java_com_bramerel_collage_musically_grid_lightfilter_LightFilterHelper_renderPlasma2(
        JNIEnv *env, jclass cls, jobject bitmap, jint seedX, jint seedY, jfloat scaleX,
        jfloat scaleY, jint octaves, jfloat amplitude, jfloat offset, jint colorStyle) {
    int w = bitmap_int(env, bitmap, "getWidth"), h = bitmap_int(env, bitmap, "getHeight");
    if (w <= 0 || h <= 0) {
        return;
    }
    jintArray array = (*env)->NewIntArray(env, w * h);
    bitmap_pixels(env, bitmap, "getPixels", array, 0, 0, w, h);
    jint *px = (*env)->GetIntArrayElements(env, array, NULL);
    const float *color = LEAK_COLORS[(unsigned int) colorStyle % 4];
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            float n = fractal_noise((float) x / w * scaleX, (float) y / h * scaleY, seedX, seedY, octaves);
            float v = clamp01(n * amplitude + offset);
            unsigned int p = (unsigned int) px[y * w + x];
            int rgb[3] = {(p >> 16) & 255, (p >> 8) & 255, p & 255};
            if (colorStyle == LEAK_DARK) {
                float dx = 2.0f * x / w - 1, dy = 2.0f * y / h - 1;
                v *= (dx * dx + dy * dy) / 2;
            }
            for (int c = 0; c < 3; c++) {
                if (colorStyle == LEAK_DARK) {
                    rgb[c] -= clamp255(rgb[c] * v);
                } else {
                    rgb[c] += clamp255((255 - rgb[c]) * color[c] * v);
                }
            }
            px[y * w + x] = (jint) ((p & 0xff000000u) | (unsigned int) (rgb[0] << 16 | rgb[1] << 8 | rgb[2]));
        }
    }
    (*env)->ReleaseIntArrayElements(env, array, px, 0);
    bitmap_pixels(env, bitmap, "setPixels", array, 0, 0, w, h);
    (*env)->DeleteLocalRef(env, array);
}

/*
 * The per-channel part of the adjustment as one table: levels, exposure, gamma, the
 * white-balance gain, the channel's curve, the rgb curve, contrast.
 */
static void build_table(int *table, const jint *curve, const jint *rgbCurve, float gain,
                        int low, int high, int mid, float exposure, float gamma, float contrast) {
    float range = high > low ? (float) (high - low) : 1;
    float midtone = (mid - low) / (range + 1);
    float levelPower = logf(0.5f) / logf(midtone < 0.01f ? 0.01f : midtone > 0.99f ? 0.99f : midtone);
    float scale = exp2f(exposure) * gain;
    for (int i = 0; i < 256; i++) {
        float x = powf(clamp01((i - low) / range), levelPower);
        x = powf(x, 1 / gamma) * scale;
        int v = rgbCurve[curve[clamp255(x * 255)]];
        table[i] = clamp255(((v / 255.0f - 0.5f) * contrast + 0.5f) * 255);
    }
}

/* One channel of the adjusted pixel b laid over the original a by the blend mode. */
static float blend(int mode, float a, float b) {
    switch (mode) {
        case BLEND_MULTIPLY:
            return a * b / 255;
        case BLEND_SCREEN:
            return 255 - (255 - a) * (255 - b) / 255;
        case BLEND_OVERLAY:
            return a < 128 ? 2 * a * b / 255 : 255 - 2 * (255 - a) * (255 - b) / 255;
        default:
            return b;
    }
}

/*
 * Adjusts the pixels inside the clip box (cut to the bitmap): the channel tables, then
 * saturation and vibrance around the luminance; the result is blended over the original and
 * mixed in at opacity times strength.
 */
JNIEXPORT void JNICALL
Java_com_bramerel_collage_musically_grid_lightfilter_LightFilterHelper_applyAdjustment(
        JNIEnv *env, jclass cls, jobject bitmap, jintArray redCurve, jintArray greenCurve,
        jintArray blueCurve, jintArray rgbCurve, jint lowLevel, jint hiLevel, jint midLevel,
        jfloat exposure, jfloat gamma, jfloat temperature, jfloat tint, jfloat vibrance,
        jint blendMode, jfloat opacity, jfloat contrast, jfloat saturation, jint clipViewLeft,
        jint clipViewTop, jint clipViewRight, jint clipViewBottom, jfloat strength) {
    int w = bitmap_int(env, bitmap, "getWidth"), h = bitmap_int(env, bitmap, "getHeight");
    int left = clipViewLeft < 0 ? 0 : clipViewLeft, top = clipViewTop < 0 ? 0 : clipViewTop;
    int right = clipViewRight > w ? w : clipViewRight;
    int bottom = clipViewBottom > h ? h : clipViewBottom;
    if (right <= left || bottom <= top) {
        return;
    }
    int bw = right - left, bh = bottom - top;

    jintArray curves[3] = {redCurve, greenCurve, blueCurve};
    float gains[3] = {1 + 0.3f * temperature, 1 - 0.3f * tint, 1 - 0.3f * temperature};
    int tables[3][256];
    jint *rgb = (*env)->GetIntArrayElements(env, rgbCurve, NULL);
    for (int c = 0; c < 3; c++) {
        jint *curve = (*env)->GetIntArrayElements(env, curves[c], NULL);
        build_table(tables[c], curve, rgb, gains[c], lowLevel, hiLevel, midLevel, exposure, gamma, contrast);
        (*env)->ReleaseIntArrayElements(env, curves[c], curve, JNI_ABORT);
    }
    (*env)->ReleaseIntArrayElements(env, rgbCurve, rgb, JNI_ABORT);
    float mix = clamp01(opacity * strength);

    jintArray array = (*env)->NewIntArray(env, bw * bh);
    bitmap_pixels(env, bitmap, "getPixels", array, left, top, bw, bh);
    jint *px = (*env)->GetIntArrayElements(env, array, NULL);
    for (int i = 0; i < bw * bh; i++) {
        unsigned int p = (unsigned int) px[i];
        int orig[3] = {(p >> 16) & 255, (p >> 8) & 255, p & 255};
        float v[3];
        for (int c = 0; c < 3; c++) {
            v[c] = (float) tables[c][orig[c]];
        }
        float lum = 0.299f * v[0] + 0.587f * v[1] + 0.114f * v[2];
        for (int c = 0; c < 3; c++) {
            v[c] = lum + (v[c] - lum) * saturation;
        }
        float hi = fmaxf(v[0], fmaxf(v[1], v[2])), lo = fminf(v[0], fminf(v[1], v[2]));
        float boost = 1 + vibrance * (1 - clamp01((hi - lo) / 255));
        unsigned int out = p & 0xff000000u;
        for (int c = 0; c < 3; c++) {
            float adjusted = (float) clamp255(lum + (v[c] - lum) * boost);
            float laid = blend(blendMode, (float) orig[c], adjusted);
            out |= (unsigned int) clamp255(orig[c] + (laid - orig[c]) * mix) << (16 - 8 * c);
        }
        px[i] = (jint) out;
    }
    (*env)->ReleaseIntArrayElements(env, array, px, 0);
    bitmap_pixels(env, bitmap, "setPixels", array, left, top, bw, bh);
    (*env)->DeleteLocalRef(env, array);
}
