/*
 * Tests the sticker picker opened from the main screen. A drawer row picks a sticker group, grid
 * taps toggle selections up to a limit of 12, and OK hides the picker and places the picks on the
 * photo. The menu button either opens the drawer or, when it is already open, clears the selection
 * and the placed stickers. The photo is plain white and stickers are 20 px wide, so placed
 * stickers show as ACCESSORY-coloured pixels along row 10.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.bramerel.collage.musically.grid.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import host.Launcher;
import kirakira.sparkle.effects.glitter.overlay.photo.R;

@RunWith(RobolectricTestRunner.class)
public class StickerGalleryFragmentTest {
    /**
     * This is the colour expected where a sticker from the group under drawer row 3 lands.
     */
    static final int ACCESSORY = 0xFFFFB300;

    MainActivity activity;
    StickerGalleryFragment picker;

    /** Starts the main screen with a white 240x120 photo (stickers 20 wide) and opens Stickers. */
    void open() throws Exception {
        Bitmap white = Bitmap.createBitmap(240, 120, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        activity = Launcher.start(white);
        Launcher.tap(activity, "button_stickers");
        picker = (StickerGalleryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    int photoPixel(int x) {
        ImageView view = activity.findViewById(R.id.main_photo);
        // Samples row 10 of the bitmap currently shown, which runs through any placed sticker.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(x, 10);
    }

    @Test
    public void picksTwoStickersOntoThePhoto() throws Exception {
        open();
        // Row 3 shows group 2, since each row shows the group before it (see
        // navRowShowsTheGroupBeforeIt).
        Launcher.tap(activity, "sticker_nav_drawer#3");
        Launcher.tap(activity, "gridView#0");
        Launcher.tap(activity, "gridView#1");
        assertEquals("2/12 stickers", picker.headerText.getText().toString());
        Launcher.tap(activity, "sticker_gallery_ok");
        assertTrue(picker.isHidden());
        // The stickers sit side by side, 20 px each: x 10 falls on the first, x 30 on the second,
        // and x 50 beyond both stays white.
        assertEquals(ACCESSORY, photoPixel(10));
        assertEquals(ACCESSORY, photoPixel(30));
        assertEquals(Color.WHITE, photoPixel(50));
    }

    @Test
    public void limitCountsThePlacedStickers() throws Exception {
        open();
        Launcher.tap(activity, "sticker_nav_drawer#3");
        // With 11 already counted, the first tap reaches 12. The second tap goes over the limit,
        // so a dialog opens and item 1 stays unselected.
        picker.setSelectedCount(11);
        Launcher.tap(activity, "gridView#0");
        Launcher.tap(activity, "gridView#1");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(1, picker.selectedItems.size());
        assertEquals(0, picker.gridAdapter.items[1].selectionState);
    }

    @Test
    public void pickingAgainDeselects() throws Exception {
        open();
        Launcher.tap(activity, "sticker_nav_drawer#3");
        Launcher.tap(activity, "gridView#0");
        Launcher.tap(activity, "gridView#0");
        assertTrue(picker.selectedItems.isEmpty());
        // Deselecting hides the item's selection marker, and the header count drops back to 0.
        assertEquals(View.INVISIBLE, picker.gridView.getChildAt(0).findViewById(R.id.image_view_item_selected).getVisibility());
        assertEquals("0/12 stickers", picker.headerText.getText().toString());
    }

    @Test
    public void navRowShowsTheGroupBeforeIt() throws Exception {
        open();
        Launcher.tap(activity, "sticker_nav_drawer#5");
        // assertSame shows that the adapter holds the group array itself, not a copy.
        assertSame(picker.stickerGroups[4], picker.gridAdapter.items);
        assertFalse(picker.drawerLayout.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void menuWithDrawerOpenClearsSelectionAndStickers() throws Exception {
        open();
        Launcher.tap(activity, "sticker_nav_drawer#3");
        Launcher.tap(activity, "gridView#0");
        Launcher.tap(activity, "sticker_gallery_ok");
        // On reopening the header reads 1/12 because the sticker placed earlier still counts.
        Launcher.tap(activity, "button_stickers");
        assertEquals("1/12 stickers", picker.headerText.getText().toString());
        Launcher.tap(activity, "gridView#1");
        // The first menu tap only opens the drawer. The second, made with the drawer open, clears
        // the pending pick and also removes the placed sticker, so x 10 is white again.
        Launcher.tap(activity, "imb_fragment_sticker_menu");
        assertTrue(picker.drawerLayout.isDrawerOpen(Gravity.LEFT));
        Launcher.tap(activity, "imb_fragment_sticker_menu");
        assertTrue(picker.selectedItems.isEmpty());
        assertEquals(0, picker.gridAdapter.items[1].selectionState);
        assertEquals(Color.WHITE, photoPixel(10));
        assertEquals("0/12 stickers", picker.headerText.getText().toString());

        // With no listener set, the menu tap must still work and leave the drawer open.
        picker.setSelectionListener(null);
        Launcher.tap(activity, "imb_fragment_sticker_menu");
        assertTrue(picker.drawerLayout.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void backHidesOnlyTheShownPicker() throws Exception {
        open();
        // The first back only hides the shown picker. The second back, with nothing shown,
        // finishes the activity.
        Launcher.tap(activity, "back");
        assertTrue(picker.isHidden());
        assertFalse(activity.isFinishing());
        Launcher.tap(activity, "back");
        assertTrue(activity.isFinishing());
    }
}
