package com.bramerel.collage.musically.grid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.a.i;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bramerel.collage.musically.grid.crop.BitmapUtils;
import com.bramerel.collage.musically.grid.crop.CropFragment;
import com.bramerel.collage.musically.grid.lightfilter.LightFilterHelper;

import java.io.InputStream;

import kirakira.sparkle.effects.glitter.overlay.photo.R;

/**
 * The start: shows the photo that the app was handed, a row of tool buttons, and a container over
 * the screen where the open tool's fragment sits.
 */
public class MainActivity extends android.support.v4.a.j implements View.OnClickListener {

    /**
     * The photo being edited, always a mutable ARGB_8888 bitmap, or null when none was handed in.
     */
    Bitmap photo;
    ImageView photoView;
    /**
     * The tool fragment open over the screen, or null.
     */
    i openTool;
    /**
     * Light filters, loaded at the first press of Filter; the photo as it stood before filtering,
     * the last filtered result shown and the index of the next filter.
     */
    LightFilterHelper lightFilters;
    Bitmap unfiltered;
    Bitmap filtered;
    int nextFilter;
    static final int FILTER_COUNT = 49;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        photoView = (ImageView) findViewById(R.id.main_photo);
        findViewById(R.id.button_crop).setOnClickListener(this);
        findViewById(R.id.button_filter).setOnClickListener(this);
        showPhoto(loadPhoto(getIntent()));
    }

    /**
     * Decodes the image of a VIEW or EDIT intent's data or of a SEND intent's stream, turned
     * upright by its EXIF rotation.
     */
    Bitmap loadPhoto(Intent intent) {
        Uri uri = Intent.ACTION_SEND.equals(intent.getAction())
                ? (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM) : intent.getData();
        if (uri == null) {
            return null;
        }
        Bitmap bitmap;
        int[] rotateDegree = new int[1];
        if ("content".equals(uri.getScheme())) {
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                bitmap = null;
            }
        } else {
            bitmap = BitmapUtils.decodeBitmap(uri.getPath(), BitmapUtils.getTargetSize(this), new int[1], rotateDegree);
        }
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateDegree[0]);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true)
                .copy(Bitmap.Config.ARGB_8888, true);
    }

    void showPhoto(Bitmap bitmap) {
        photo = bitmap;
        photoView.setImageBitmap(bitmap);
    }

    void openTool(i tool) {
        openTool = tool;
        getFragmentManager().beginTransaction().add(R.id.main_container, tool).commit();
    }

    void closeTool() {
        f().a().a(openTool).c();
        openTool = null;
    }

    @Override
    public void onClick(View v) {
        if (photo == null) {
            Toast.makeText(this, R.string.no_photo, Toast.LENGTH_SHORT).show();
            return;
        }
        int id = v.getId();
        if (id == R.id.button_crop) {
            openCrop();
        } else if (id == R.id.button_filter) {
            applyNextFilter();
        }
    }

    /**
     * Shows a copy of the unfiltered photo with the next filter applied, so filters never stack.
     * When another tool has changed the photo since the last filter, that photo becomes the
     * unfiltered one.
     */
    void applyNextFilter() {
        if (lightFilters == null) {
            lightFilters = new LightFilterHelper(this);
        }
        if (photo != filtered) {
            unfiltered = photo;
        }
        filtered = unfiltered.copy(Bitmap.Config.ARGB_8888, true);
        lightFilters.applyFilterAt(filtered, nextFilter);
        nextFilter = (nextFilter + 1) % FILTER_COUNT;
        showPhoto(filtered);
    }

    void openCrop() {
        CropFragment crop = new CropFragment();
        crop.setBitmap(photo);
        crop.setListener(new CropFragment.CropListener() {
            @Override
            public void onCancel() {
                closeTool();
            }

            @Override
            public void onApply(int left, int top, int right, int bottom) {
                right = Math.min(right, photo.getWidth());
                bottom = Math.min(bottom, photo.getHeight());
                if (right > left && bottom > top) {
                    showPhoto(Bitmap.createBitmap(photo, left, top, right - left, bottom - top)
                            .copy(Bitmap.Config.ARGB_8888, true));
                }
                closeTool();
            }
        });
        openTool(crop);
    }

    @Override
    public void onBackPressed() {
        if (openTool instanceof CropFragment) {
            ((CropFragment) openTool).cancelCrop();
        } else {
            super.onBackPressed();
        }
    }
}
