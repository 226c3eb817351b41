/*
 * Binds GalleryItems to two-column grid cells that show a thumbnail with share and delete buttons.
 * Each cell loads its thumbnail through an ImageLoader task keyed by adapter position, and the
 * shared empty bitmap shows until the task finishes. Cell clicks are passed to an
 * OnItemActionListener set with setListener, and the adapter position is read at click time. The
 * adapter stores the caller's list itself, so removeItem also changes the caller's list.
 */
package com.bramerel.collage.musically.grid.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.List;

import com.bramerel.collage.musically.grid.collage.SizeUtil;
import com.bramerel.collage.musically.grid.util.ImageLoader;

import kirakira.sparkle.effects.glitter.overlay.photo.R;

public class GalleryAdapter extends RecyclerView.Adapter {
    private final Bitmap emptyBitmap;
    private List<GalleryItem> items;

    private OnItemActionListener listener;

    private Context context;
    private int thumbnailSize;

    /**
     * Callbacks for a cell: tapping the thumbnail, and the share and delete buttons. The share and
     * delete callbacks also receive the item's file path.
     */
    public static interface OnItemActionListener {
        void onItemClick(View itemView, int position);

        void onItemShare(View itemView, int position, String path);

        void onItemDelete(View itemView, int position, String path);
    }

    public GalleryAdapter(Context context, List<GalleryItem> items) {
        this.items = items;
        this.context = context;
        emptyBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_photo);
        // The thumbnail size is computed once here and passed to every ImageLoader task.
        thumbnailSize = SizeUtil.calculateSize(context, 1, 1500);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }


    public void loadThumbnail(long key, ImageView imageView, GalleryItem item) {
        if (ImageLoader.cancelPotentialWork(key, imageView)) {
            // Thumbnail tasks pass false where the fullscreen adapter passes true.
            ImageLoader task = new ImageLoader(context, imageView, item, false, thumbnailSize);
            ImageLoader.ImageDrawable imageDrawable = new ImageLoader.ImageDrawable(context.getResources(), emptyBitmap, task);
            imageView.setImageDrawable(imageDrawable);
            task.execute(key);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PhotoViewHolder) holder, position);
    }

    public void bindItem(PhotoViewHolder holder, int position) {
        // The position doubles as the load key, so cancelPotentialWork compares positions when a
        // holder is rebound.
        loadThumbnail(position, holder.thumbnail, items.get(position));
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageButton shareButton, deleteButton;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.item_collection_thumbnail);
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps on the thumbnail do nothing.
                    if (GalleryAdapter.this.listener != null)
                        GalleryAdapter.this.listener.onItemClick(v, PhotoViewHolder.this.getAdapterPosition());
                }
            });

            shareButton = (ImageButton) itemView.findViewById(R.id.imb_collection_share);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GalleryAdapter.this.listener != null) {
                        int position = PhotoViewHolder.this.getAdapterPosition();
                        // The range check skips clicks when getAdapterPosition returns -1
                        // (NO_POSITION) or points past the list, which can happen while items are
                        // changing.
                        if (position >= 0 && position < items.size()) {
                            GalleryItem item = items.get(position);
                            GalleryAdapter.this.listener.onItemShare(v, PhotoViewHolder.this.getAdapterPosition(), item.getPath());
                        }
                    }
                }
            });

            deleteButton = (ImageButton) itemView.findViewById(R.id.imb_collection_delete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GalleryAdapter.this.listener != null) {
                        int position = PhotoViewHolder.this.getAdapterPosition();
                        if (position >= 0 && position < items.size()) {
                            GalleryItem item = items.get(position);
                            GalleryAdapter.this.listener.onItemDelete(v, PhotoViewHolder.this.getAdapterPosition(), item.getPath());
                        }
                    }
                }
            });
        }
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection, parent, false);
        return new PhotoViewHolder(root);
    }

    public void removeItem(int position) {
        // Removes the item from the shared list without sending a change notification. The caller
        // must notify the adapter itself, as CollectionFragment does with notifyDataSetChanged.
        items.remove(position);
    }
}
