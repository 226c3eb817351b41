/*
 * Feeds a grid from an array of StickerItem, held by reference: getCount and getItem read it
 * directly, and getView draws each position's drawable with a check overlay. A selectionState
 * changed on a shared item shows once its cell is drawn again.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import kirakira.sparkle.effects.glitter.overlay.photo.R;

/**
 * Adapter for the sticker grid, one cell per entry of items, its check shown while it is picked.
 */
public class StickerGridAdapter extends BaseAdapter {
    Context context;
    StickerItem[] items;

    public StickerGridAdapter(Context context, StickerItem[] items, GridView gridView) {
        this.context = context;
        this.items = items;
    }

    /**
     * Does not call notifyDataSetChanged; the grid shows the new array only after a redraw.
     */
    public void setItems(StickerItem[] items) {
        this.items = items;
    }

    public int getCount() {
        return this.items.length;
    }

    public Object getItem(int position) {
        return this.items[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_sticker_grid_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.image_view_item)).setImageResource(this.items[position].drawableId);
        // State 1 shows the check; INVISIBLE rather than GONE keeps the cell's size unchanged.
        convertView.findViewById(R.id.image_view_item_selected).setVisibility(this.items[position].selectionState == 1 ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
