/*
 * Gives a fixed table of drawable resource ids for the sticker picker: the outer index is a
 * category, the inner index a sticker within it. Each of the eleven rows holds four ids, so a
 * category's stickers run from index 0 to 3.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import kirakira.sparkle.effects.glitter.overlay.photo.R;

/**
 * The stickers of the 11 fixed categories, one row each in the drawer's order: accessory, cat
 * face, dog face, emoji, monster, glasses, hat, flower crown, rainbow, text, others.
 */
public class StickerPresets {
    /**
     * Each value is a drawable id of the kind StickerItem.drawableId holds and StickerGridAdapter
     * loads with setImageResource; for example, STICKER_GROUPS[3][0] is the first emoji sticker
     * and STICKER_GROUPS[10][3] the last of the others.
     */
    public static final int[][] STICKER_GROUPS = {
            {R.drawable.sticker_accessory_01, R.drawable.sticker_accessory_02, R.drawable.sticker_accessory_03, R.drawable.sticker_accessory_04},
            {R.drawable.sticker_cat_face_01, R.drawable.sticker_cat_face_02, R.drawable.sticker_cat_face_03, R.drawable.sticker_cat_face_04},
            {R.drawable.sticker_dog_face_01, R.drawable.sticker_dog_face_02, R.drawable.sticker_dog_face_03, R.drawable.sticker_dog_face_04},
            {R.drawable.sticker_emoji_01, R.drawable.sticker_emoji_02, R.drawable.sticker_emoji_03, R.drawable.sticker_emoji_04},
            {R.drawable.sticker_monster_01, R.drawable.sticker_monster_02, R.drawable.sticker_monster_03, R.drawable.sticker_monster_04},
            {R.drawable.sticker_glasses_01, R.drawable.sticker_glasses_02, R.drawable.sticker_glasses_03, R.drawable.sticker_glasses_04},
            {R.drawable.sticker_hat_01, R.drawable.sticker_hat_02, R.drawable.sticker_hat_03, R.drawable.sticker_hat_04},
            {R.drawable.sticker_flower_crown_01, R.drawable.sticker_flower_crown_02, R.drawable.sticker_flower_crown_03, R.drawable.sticker_flower_crown_04},
            {R.drawable.sticker_rainbow_01, R.drawable.sticker_rainbow_02, R.drawable.sticker_rainbow_03, R.drawable.sticker_rainbow_04},
            {R.drawable.sticker_text_01, R.drawable.sticker_text_02, R.drawable.sticker_text_03, R.drawable.sticker_text_04},
            {R.drawable.sticker_other_01, R.drawable.sticker_other_02, R.drawable.sticker_other_03, R.drawable.sticker_other_04}
    };
}
