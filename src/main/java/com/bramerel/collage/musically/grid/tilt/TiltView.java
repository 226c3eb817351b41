package com.bramerel.collage.musically.grid.tilt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;

/**
 * Preview of the tilt effect: the photo fitted into the given size, sharp where the mode keeps it
 * in focus and fading to the mask (the photo's out-of-focus copy) elsewhere.
 */
public class TiltView extends View {

    public TiltController controller;

    Bitmap photo, mask;
    int width, height;

    public TiltView(Context context, Bitmap photo, Bitmap mask, int width, int height,
                    TiltSettings settings) {
        super(context);
        this.photo = photo;
        this.mask = mask;
        this.width = width;
        this.height = height;
        controller = new TiltController(this, settings);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fitted into the given size, or into the space the parent has when that is smaller.
        int w = resolveSize(width, widthMeasureSpec);
        int h = resolveSize(height, heightMeasureSpec);
        float scale = Math.min(w / (float) photo.getWidth(), h / (float) photo.getHeight());
        setMeasuredDimension(Math.round(photo.getWidth() * scale), Math.round(photo.getHeight() * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        render(canvas, photo, mask, controller.settings.mode, getWidth(), getHeight());
    }

    /**
     * Draws the photo with the tilt of the given mode, both bitmaps stretched over (0, 0, width,
     * height): the mask beneath, then the photo, kept by a gradient that is opaque where the photo
     * stays sharp and clear where the mask shows. The preview and the finished photo both use it.
     */
    public static void render(Canvas canvas, Bitmap photo, Bitmap mask, TiltSettings.TiltMode mode,
                              int width, int height) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Rect dst = new Rect(0, 0, width, height);
        if (mode == TiltSettings.TiltMode.NONE) {
            canvas.drawBitmap(photo, null, dst, paint);
            return;
        }
        canvas.drawBitmap(mask, null, dst, paint);
        int count = canvas.saveLayer(0, 0, width, height, null);
        canvas.drawBitmap(photo, null, dst, paint);

        Paint focus = new Paint();
        focus.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        if (mode == TiltSettings.TiltMode.RADIAL) {
            // Sharp within a tenth of the shorter side from the centre, all mask beyond 0.4 of it.
            focus.setShader(new RadialGradient(width / 2f, height / 2f, Math.min(width, height) * 0.4f,
                    new int[]{Color.BLACK, Color.BLACK, Color.TRANSPARENT}, new float[]{0f, 0.25f, 1f},
                    Shader.TileMode.CLAMP));
        } else {
            // Sharp in the middle fifth of the height, all mask in the top and bottom fifths.
            focus.setShader(new LinearGradient(0, 0, 0, height,
                    new int[]{Color.TRANSPARENT, Color.BLACK, Color.BLACK, Color.TRANSPARENT},
                    new float[]{0.2f, 0.4f, 0.6f, 0.8f}, Shader.TileMode.CLAMP));
        }
        canvas.drawRect(dst, focus);
        canvas.restoreToCount(count);
    }
}
