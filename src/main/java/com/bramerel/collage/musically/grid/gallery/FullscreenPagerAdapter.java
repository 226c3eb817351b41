/*
 * Supplies ViewPager pages that each show one GalleryItem full size. instantiateItem inflates a
 * page, starts an ImageLoader task keyed by the page position and adds the page to the container.
 * destroyItem removes the page again. Until its task finishes, a page shows a shared placeholder
 * bitmap decoded once in the constructor.
 */
package com.bramerel.collage.musically.grid.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import com.bramerel.collage.musically.grid.collage.SizeUtil;
import com.bramerel.collage.musically.grid.util.ImageLoader;

import kirakira.sparkle.effects.glitter.overlay.photo.R;

public class FullscreenPagerAdapter extends PagerAdapter {
    private final Context context;
    private Bitmap placeholder;
    private ArrayList<GalleryItem> items;
    private int thumbnailSize;

    public FullscreenPagerAdapter(Context context, ArrayList<GalleryItem> data) {
        this.context = context;
        this.items = data;
        placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_photo);
        // The target decode size is computed once and passed to every ImageLoader task.
        thumbnailSize = SizeUtil.calculateSize(context, 1, 1500);
    }


    private void loadImage(long key, ImageView imageView, GalleryItem item) {
        // A new task starts only when cancelPotentialWork reports that the view is not already
        // loading this key. The placeholder drawable holds the task so that later calls can find
        // it.
        if (ImageLoader.cancelPotentialWork(key, imageView)) {
            ImageLoader task = new ImageLoader(context, imageView, item, true, thumbnailSize);
            ImageLoader.ImageDrawable imageDrawable = new ImageLoader.ImageDrawable(context.getResources(), placeholder, task);
            imageView.setImageDrawable(imageDrawable);
            task.execute(key);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the inflated RelativeLayout roots, so a view matches its page object by
        // identity.
        return view == (RelativeLayout) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = layoutInflater.inflate(R.layout.layout_fullscreen,container, false);
        // Out-of-range positions return an inflated page that is never added to the container and
        // gets no image.
        if(position < items.size()){
            ImageView imageView = (ImageView) itemView.findViewById(R.id.imv_fullscreen_content);

            loadImage(position, imageView, items.get(position));

            container.addView(itemView);
        }


        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page root that instantiateItem added.
        container.removeView((RelativeLayout) object);

    }
}
