package com.bramerel.collage.musically.grid.stickerlibrary;

/**
 * One sticker of the grid: its drawable, and selectionState 1 while it is picked, else 0.
 */
public class StickerItem {
    public int drawableId;
    int selectionState;
    boolean needsDownload;

    public StickerItem(int drawableId) {
        this.drawableId = drawableId;
    }
}
