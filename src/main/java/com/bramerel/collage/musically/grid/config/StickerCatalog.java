/*
 * A fixed catalog of two premium stickers and the drawable frames that belong to each. getStickers
 * builds the list entries from a Context, so each display name comes from string resources.
 * getStickerFrameIds returns one row of frame drawables per sticker, in the same order: heart
 * effect first, then love. getHelperClass and getEmptyView supply nothing and return null.
 */
package com.bramerel.collage.musically.grid.config;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bramerel.collage.musically.grid.stickerlibrary.Sticker;

import kirakira.sparkle.effects.glitter.overlay.photo.R;

public class StickerCatalog {

    /**
     * Always returns null, so callers get no helper class from this catalog.
     */
    public static Class getHelperClass() {
        return null;
    }

    public static Sticker[] getStickers(Context context) {
        // The array size is fixed at 2. Adding a sticker means growing this array and also adding
        // a matching row in getStickerFrameIds.
        Sticker[] stickers = new Sticker[2];

        // The Sticker is built from a localized name resolved through the given context, the
        // drawable shown in the list, and the number 112 as given.
        stickers[0] = (new Sticker(context.getString(R.string.sticker_navigation_name_list_heart_effect), R.drawable.list_sticker_heart_effect, 112));
        // Both entries are flagged premium right after they are built, so neither is created as a
        // free sticker.
        stickers[0].setPremium(true);
        stickers[1] = (new Sticker(context.getString(R.string.sticker_navigation_name_list_love), R.drawable.list_sticker_love, 113));
        stickers[1].setPremium(true);

        return stickers;
    }

    /**
     * Always returns null, whatever the activity, so no empty-state view is supplied.
     */
    public static View getEmptyView(Activity activity) {
        return null;
    }

    public static int[][] getStickerFrameIds() {
        // The rows have different lengths: row 0 holds 31 heart-effect frames (01 to 31) and row 1
        // holds 79 love frames (01 to 79). Code that reads these frames must use each row's own
        // length, not a shared count.
        return new int[][]{{R.drawable.sticker_heart_effect_01, R.drawable.sticker_heart_effect_02, R.drawable.sticker_heart_effect_03, R.drawable.sticker_heart_effect_04, R.drawable.sticker_heart_effect_05, R.drawable.sticker_heart_effect_06, R.drawable.sticker_heart_effect_07, R.drawable.sticker_heart_effect_08, R.drawable.sticker_heart_effect_09, R.drawable.sticker_heart_effect_10, R.drawable.sticker_heart_effect_11, R.drawable.sticker_heart_effect_12, R.drawable.sticker_heart_effect_13, R.drawable.sticker_heart_effect_14, R.drawable.sticker_heart_effect_15, R.drawable.sticker_heart_effect_16, R.drawable.sticker_heart_effect_17, R.drawable.sticker_heart_effect_18, R.drawable.sticker_heart_effect_19, R.drawable.sticker_heart_effect_20, R.drawable.sticker_heart_effect_21, R.drawable.sticker_heart_effect_22, R.drawable.sticker_heart_effect_23, R.drawable.sticker_heart_effect_24, R.drawable.sticker_heart_effect_25, R.drawable.sticker_heart_effect_26, R.drawable.sticker_heart_effect_27, R.drawable.sticker_heart_effect_28, R.drawable.sticker_heart_effect_29, R.drawable.sticker_heart_effect_30, R.drawable.sticker_heart_effect_31},
                {R.drawable.sticker_love_01, R.drawable.sticker_love_02, R.drawable.sticker_love_03, R.drawable.sticker_love_04, R.drawable.sticker_love_05, R.drawable.sticker_love_06, R.drawable.sticker_love_07, R.drawable.sticker_love_08, R.drawable.sticker_love_09, R.drawable.sticker_love_10, R.drawable.sticker_love_11, R.drawable.sticker_love_12, R.drawable.sticker_love_13, R.drawable.sticker_love_14, R.drawable.sticker_love_15, R.drawable.sticker_love_16, R.drawable.sticker_love_17, R.drawable.sticker_love_18, R.drawable.sticker_love_19, R.drawable.sticker_love_20, R.drawable.sticker_love_21, R.drawable.sticker_love_22, R.drawable.sticker_love_23, R.drawable.sticker_love_24, R.drawable.sticker_love_25, R.drawable.sticker_love_26, R.drawable.sticker_love_27, R.drawable.sticker_love_28, R.drawable.sticker_love_29, R.drawable.sticker_love_30, R.drawable.sticker_love_31, R.drawable.sticker_love_32, R.drawable.sticker_love_33, R.drawable.sticker_love_34, R.drawable.sticker_love_35, R.drawable.sticker_love_36, R.drawable.sticker_love_37, R.drawable.sticker_love_38, R.drawable.sticker_love_39, R.drawable.sticker_love_40, R.drawable.sticker_love_41, R.drawable.sticker_love_42, R.drawable.sticker_love_43, R.drawable.sticker_love_44, R.drawable.sticker_love_45, R.drawable.sticker_love_46, R.drawable.sticker_love_47, R.drawable.sticker_love_48, R.drawable.sticker_love_49, R.drawable.sticker_love_50, R.drawable.sticker_love_51, R.drawable.sticker_love_52, R.drawable.sticker_love_53, R.drawable.sticker_love_54, R.drawable.sticker_love_55, R.drawable.sticker_love_56, R.drawable.sticker_love_57, R.drawable.sticker_love_58, R.drawable.sticker_love_59, R.drawable.sticker_love_60, R.drawable.sticker_love_61, R.drawable.sticker_love_62, R.drawable.sticker_love_63, R.drawable.sticker_love_64, R.drawable.sticker_love_65, R.drawable.sticker_love_66, R.drawable.sticker_love_67, R.drawable.sticker_love_68, R.drawable.sticker_love_69, R.drawable.sticker_love_70, R.drawable.sticker_love_71, R.drawable.sticker_love_72, R.drawable.sticker_love_73, R.drawable.sticker_love_74, R.drawable.sticker_love_75, R.drawable.sticker_love_76, R.drawable.sticker_love_77, R.drawable.sticker_love_78, R.drawable.sticker_love_79},
        };
    }
}
