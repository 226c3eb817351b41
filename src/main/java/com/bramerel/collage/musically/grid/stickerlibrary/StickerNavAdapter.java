/*
 * Feeds the sticker category drawer list, one row per StickerNavItem showing its title, its icon
 * and a badge when the item is flagged new. Rows reuse inflated views through a holder kept in
 * each view's tag.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import kirakira.sparkle.effects.glitter.overlay.photo.R;

public class StickerNavAdapter extends BaseAdapter {
    Context context;
    StickerNavItem[] items;

    static class NavItemViewHolder {
        ImageView badge;
        ImageView image;
        TextView text;
    }

    /**
     * context must be an Activity, because getView casts it to get a layout inflater.
     */
    public StickerNavAdapter(Context context, StickerNavItem[] items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return this.items.length;
    }

    public Object getItem(int position) {
        return this.items[position];
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Every field is set on each call, including the badge in both states, because a recycled view
     * still shows the previous row's values.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        NavItemViewHolder viewHolder;
        if (convertView == null) {
            convertView = ((Activity) this.context).getLayoutInflater().inflate(R.layout.layout_sticker_nav_list, parent, false);
            viewHolder = new NavItemViewHolder();
            viewHolder.text = (TextView) convertView.findViewById(R.id.nav_list_text);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.nav_list_image);
            viewHolder.badge = (ImageView) convertView.findViewById(R.id.nav_list_new_badge);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NavItemViewHolder) convertView.getTag();
        }
        viewHolder.text.setText(this.items[position].title);
        viewHolder.image.setImageResource(this.items[position].iconResId);
        if ("HeartCrownPhotoEditor".equals("FontStudioOverlay") && position == 0) {
            viewHolder.image.setColorFilter(ContextCompat.getColor(this.context, R.color.black_30), PorterDuff.Mode.MULTIPLY);
        }
        if (this.items[position].isNew) {
            viewHolder.badge.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not
            // shift.
            viewHolder.badge.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
