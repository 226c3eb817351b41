package com.bramerel.collage.musically.grid.stickerlibrary;

/**
 * A catalogue category, which may be marked as a paid one.
 */
public class Sticker extends StickerNavItem {
    boolean premium;

    public Sticker(String title, int iconResId, int id) {
        super(title, iconResId, id);
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }
}
