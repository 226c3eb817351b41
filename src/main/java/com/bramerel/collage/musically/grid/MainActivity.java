package com.bramerel.collage.musically.grid;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bramerel.collage.musically.grid.crop.BitmapUtils;
import com.bramerel.collage.musically.grid.crop.CropFragment;
import com.bramerel.collage.musically.grid.tilt.TiltFragment;
import com.bramerel.collage.musically.grid.tilt.TiltSettings;
import com.bramerel.collage.musically.grid.tilt.TiltView;
import com.bramerel.collage.musically.grid.stickerlibrary.StickerGalleryFragment;
import com.bramerel.collage.musically.grid.stickerlibrary.StickerItem;
import com.bramerel.collage.musically.grid.gallery.CollectionFragment;
import com.bramerel.collage.musically.grid.lightfilter.LightFilterHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kirakira.sparkle.effects.glitter.overlay.photo.R;

/**
 * The start: shows the photo that the app was handed, a row of tool buttons, and a container over
 * the screen where the open tool's fragment sits.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * The photo being edited, always a mutable ARGB_8888 bitmap, or null when none was handed in.
     */
    Bitmap photo;
    ImageView photoView;
    /**
     * The tool fragment open over the screen, or null.
     */
    Fragment openTool;
    /**
     * The tilt settings confirmed last, or null.
     */
    TiltSettings tiltSettings;
    /**
     * The sticker picker, kept hidden between uses once opened, or null.
     */
    StickerGalleryFragment stickers;
    /**
     * The photo as it was before the stickers placed on it, and how many are placed.
     */
    Bitmap photoBeforeStickers;
    int stickersPlaced;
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
        findViewById(R.id.button_tilt).setOnClickListener(this);
        findViewById(R.id.button_stickers).setOnClickListener(this);
        findViewById(R.id.button_save).setOnClickListener(this);
        findViewById(R.id.button_collection).setOnClickListener(this);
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

    void openTool(Fragment tool) {
        openTool = tool;
        getSupportFragmentManager().beginTransaction().add(R.id.main_container, tool).commit();
    }

    void closeTool() {
        getSupportFragmentManager().beginTransaction().remove(openTool).commit();
        openTool = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_collection) {
            openCollection();
            return;
        }
        if (photo == null) {
            Toast.makeText(this, R.string.no_photo, Toast.LENGTH_SHORT).show();
            return;
        }
        int id = v.getId();
        if (id == R.id.button_crop) {
            openCrop();
        } else if (id == R.id.button_tilt) {
            openTilt();
        } else if (id == R.id.button_stickers) {
            openStickers();
        } else if (id == R.id.button_save) {
            savePhoto();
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

    void openTilt() {
        // The out-of-focus copy: halved a few times with filtering, then scaled back up.
        Bitmap small = photo;
        for (int n = 0; n < 4; n++) {
            small = Bitmap.createScaledBitmap(small, Math.max(1, small.getWidth() / 2),
                    Math.max(1, small.getHeight() / 2), true);
        }
        final Bitmap mask = Bitmap.createScaledBitmap(small, photo.getWidth(), photo.getHeight(), true);
        TiltFragment tilt = new TiltFragment();
        tilt.setImages(photo, mask);
        // A copy, so that a cancelled edit leaves the confirmed settings as they were.
        tilt.setSettings(tiltSettings == null ? null : tiltSettings.copy());
        tilt.setListener(new TiltFragment.TiltListener() {
            @Override
            public void onConfirm(TiltSettings settings) {
                tiltSettings = settings;
                Bitmap tilted = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
                TiltView.render(new Canvas(tilted), photo, mask, settings.mode, tilted.getWidth(), tilted.getHeight());
                showPhoto(tilted);
                closeTool();
            }

            @Override
            public void onCancel() {
                closeTool();
            }
        });
        openTool(tilt);
    }

    /**
     * Shows the picker again if it is only hidden, else opens a new one, and tells it how many
     * stickers are placed already.
     */
    void openStickers() {
        if (stickers == null) {
            stickers = new StickerGalleryFragment();
            stickers.setSelectionListener(new StickerGalleryFragment.SelectionListener() {
                @Override
                public void onClear() {
                    if (stickersPlaced > 0) {
                        showPhoto(photoBeforeStickers);
                    }
                    stickersPlaced = 0;
                    stickers.setSelectedCount(0);
                }

                @Override
                public void onSelected(StickerItem[] items) {
                    placeStickers(items);
                    hideStickers();
                }
            });
            openTool(stickers);
        } else {
            openTool = stickers;
            getSupportFragmentManager().beginTransaction().show(stickers).commit();
        }
        stickers.setSelectedCount(stickersPlaced);
    }

    /**
     * Draws the stickers onto a copy of the photo in a row from the top-left, after those placed
     * already, each a twelfth of the photo's width.
     */
    void placeStickers(StickerItem[] items) {
        if (stickersPlaced == 0) {
            photoBeforeStickers = photo;
        }
        Bitmap out = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        int size = out.getWidth() / 12;
        for (StickerItem item : items) {
            Drawable sticker = getDrawable(item.drawableId);
            sticker.setBounds(stickersPlaced * size, 0, (stickersPlaced + 1) * size, size);
            sticker.draw(canvas);
            stickersPlaced++;
        }
        showPhoto(out);
    }

    void hideStickers() {
        getSupportFragmentManager().beginTransaction().hide(stickers).commit();
        openTool = null;
    }

    /**
     * Writes the photo as a JPEG with a unique name into the pictures folder's app directory and
     * adds it to the media store.
     */
    void savePhoto() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getString(R.string.directory));
        dir.mkdirs();
        try {
            File file = File.createTempFile("IMG_", ".jpg", dir);
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Toast.makeText(this, R.string.photo_saved, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    void openCollection() {
        CollectionFragment collection = new CollectionFragment();
        collection.setOnBackListener(new CollectionFragment.OnBackListener() {
            @Override
            public void onBackRequested() {
                closeTool();
            }
        });
        openTool(collection);
    }

    @Override
    public void onBackPressed() {
        if (openTool instanceof CropFragment) {
            ((CropFragment) openTool).cancelCrop();
        } else if (openTool instanceof TiltFragment) {
            ((TiltFragment) openTool).cancel();
        } else if (openTool instanceof StickerGalleryFragment && !openTool.isHidden()) {
            hideStickers();
        } else if (openTool instanceof CollectionFragment) {
            ((CollectionFragment) openTool).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
