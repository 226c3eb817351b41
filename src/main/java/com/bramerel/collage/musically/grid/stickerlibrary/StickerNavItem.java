package com.bramerel.collage.musically.grid.stickerlibrary;

/**
 * One row of the category drawer: its title, its icon and whether it carries the "new" badge.
 */
public class StickerNavItem {
    String title;
    int iconResId;
    int id;
    boolean isNew;

    public StickerNavItem(String title, int iconResId, int id) {
        this.title = title;
        this.iconResId = iconResId;
        this.id = id;
    }
}
