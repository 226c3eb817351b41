package com.bramerel.collage.musically.grid.collage;

import android.support.v4.app.FragmentActivity;

import com.bramerel.collage.musically.grid.gallery.FullscreenFragment;
import com.bramerel.collage.musically.grid.gallery.GalleryItem;

import java.util.ArrayList;

/**
 * Opens the fullscreen viewer over a container and finds it again by its tag.
 */
public class CollageManager {
    private static final String FULLSCREEN_TAG = "fullscreen";

    public static void showFullscreen(FragmentActivity activity, int containerId, ArrayList<GalleryItem> items, int position) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, FullscreenFragment.newInstance(items, position), FULLSCREEN_TAG).commit();
    }

    /** The viewer that showFullscreen added, or null. */
    public static FullscreenFragment getFullscreenFragment(FragmentActivity activity) {
        return (FullscreenFragment) activity.getSupportFragmentManager().findFragmentByTag(FULLSCREEN_TAG);
    }
}
