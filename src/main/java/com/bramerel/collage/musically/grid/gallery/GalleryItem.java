package com.bramerel.collage.musically.grid.gallery;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image of the media store, or an album's summary (name, image count and cover id). Parcelable,
 * so that a list of them travels in the fullscreen viewer's arguments.
 */
public class GalleryItem implements Parcelable {
    final String name;
    final int count;
    final boolean isAlbum;
    final long id;
    /** Clockwise rotation in degrees that turns the decoded image upright. */
    public final int orientation;
    final String path;

    public GalleryItem(Context context, String name, int count, boolean isAlbum, long id, int orientation) {
        this(context, name, count, isAlbum, id, orientation, null);
    }

    public GalleryItem(Context context, String name, int count, boolean isAlbum, long id, int orientation, String path) {
        this.name = name;
        this.count = count;
        this.isAlbum = isAlbum;
        this.id = id;
        this.orientation = orientation;
        this.path = path;
    }

    GalleryItem(Parcel in) {
        name = in.readString();
        count = in.readInt();
        isAlbum = in.readInt() != 0;
        id = in.readLong();
        orientation = in.readInt();
        path = in.readString();
    }

    /** The image file's path, or null for an album's summary. */
    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(count);
        dest.writeInt(isAlbum ? 1 : 0);
        dest.writeLong(id);
        dest.writeInt(orientation);
        dest.writeString(path);
    }

    public static final Creator<GalleryItem> CREATOR = new Creator<GalleryItem>() {
        @Override
        public GalleryItem createFromParcel(Parcel in) {
            return new GalleryItem(in);
        }

        @Override
        public GalleryItem[] newArray(int size) {
            return new GalleryItem[size];
        }
    };
}
