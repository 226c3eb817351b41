/*
 * Tests the saved-photos collection screen reached from the main activity. Saving writes files
 * into the app's directory under Pictures, and opening the collection lists them as albums in the
 * rcv_collection grid. Item buttons share a file, delete it after a confirmation dialog, or open a
 * fullscreen ViewPager. One test swaps in a media-store provider that records its cursors. Another
 * checks the banner against the premium flag in shared preferences. The last calls
 * GridSpacingItemDecoration directly through a stubbed RecyclerView.
 */
package com.bramerel.collage.musically.grid.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bramerel.collage.musically.grid.util.PremiumChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Launcher;
import host.MediaStoreProvider;
import kirakira.sparkle.effects.glitter.overlay.photo.R;

@RunWith(RobolectricTestRunner.class)
public class CollectionFragmentTest {

    static Activity start() throws Exception {
        // The pixels do not matter here; the photo only has to exist so that the save button has
        // something to write.
        return Launcher.start(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
    }

    static CollectionFragment open(Activity activity) {
        Launcher.tap(activity, "button_collection");
        // The cast throws if main_container holds anything other than the collection after the
        // tap.
        return (CollectionFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    static File[] saved(Activity activity) {
        // Callers index into this array only after a save, so the directory already holds a file
        // by then.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.directory)).listFiles();
    }

    static RecyclerView grid(Activity activity) {
        // This is null once the collection has closed, which the viewer test checks at the end.
        return activity.findViewById(R.id.rcv_collection);
    }

    @Test
    public void savedPhotosShowNewestFirstAndShareAndDelete() throws Exception {
        Activity activity = start();
        Launcher.tap(activity, "button_save");
        File first = saved(activity)[0];
        Thread.sleep(1000); // date_modified counts whole seconds
        Launcher.tap(activity, "button_save");
        File[] files = saved(activity);
        // The listFiles order is not defined, so the newest file is taken as whichever one is not
        // the first save.
        File newest = files[0].equals(first) ? files[1] : files[0];
        CollectionFragment collection = open(activity);
        assertEquals(2, grid(activity).getChildCount());
        // The first item of the first album is the newest file, which shows the newest-first
        // order.
        assertEquals(newest.getPath(), collection.albums.get(0).items.get(0).getPath());

        Launcher.tap(activity, "imb_collection_share#0");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share intent carries a file Uri of exactly that newest file as its stream.
        assertEquals(Uri.fromFile(newest), share.getParcelableExtra(Intent.EXTRA_STREAM));

        Launcher.tap(activity, "imb_collection_delete#0");
        // Tapping delete only opens the confirmation; the file stays until the positive button is
        // clicked.
        assertTrue(newest.exists());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.idle();
        // The grid is counted only after Launcher.idle, so the removal has been processed by then.
        assertEquals(1, grid(activity).getChildCount());
        assertFalse(newest.exists());
        // Only the confirmed file is removed; the older save survives.
        assertTrue(first.exists());
    }

    @Test
    public void viewerOpensAtTappedItemSwipesAndClosesFirstOnBack() throws Exception {
        Activity activity = start();
        Launcher.tap(activity, "button_save");
        Launcher.tap(activity, "button_save");
        open(activity);
        Launcher.tap(activity, "rcv_collection#1");
        ViewPager pager = activity.findViewById(R.id.vpg_fullscreen_img);
        // The pager opens on the tapped position, 1, not on the first item.
        assertEquals(1, pager.getCurrentItem());

        int[] at = new int[2];
        pager.getLocationInWindow(at);
        // The centre is taken in window coordinates because the events are sent to the decor view.
        float x = at[0] + pager.getWidth() / 2f, y = at[1] + pager.getHeight() / 2f;
        View root = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // This is a rightward drag of 150 px in 40 ms. A ViewPager answers it by going back one
        // page, so index 1 becomes 0.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 100, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + 150, y, 0));
        Launcher.idle();
        assertEquals(0, pager.getCurrentItem());

        // The first back closes only the viewer, and the grid with both items is still there. The
        // second back closes the collection.
        Launcher.tap(activity, "back");
        assertNull(activity.findViewById(R.id.vpg_fullscreen_img));
        assertEquals(2, grid(activity).getChildCount());
        Launcher.tap(activity, "back");
        assertNull(grid(activity));
    }

    /** The media store, keeping each cursor that it hands out. */
    public static class CursorKeepingProvider extends MediaStoreProvider {
        /**
         * The list is static so that the test can read the cursors without holding the provider
         * instance that Robolectric creates.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void loadAlbumsGroupsMatchingImagesByBucketAndClosesItsCursors() throws Exception {
        Activity activity = start();
        // Registering under the "media" authority puts this provider behind the MediaStore queries
        // the collection makes.
        Robolectric.setupContentProvider(CursorKeepingProvider.class, "media");
        CollectionFragment collection = open(activity);
        // With nothing inserted, there is one album and an empty grid.
        assertEquals(1, collection.albums.size());
        assertEquals(0, grid(activity).getAdapter().getItemCount());
        Launcher.tap(activity, "back");

        String dir = "/x/" + activity.getString(R.string.directory);
        // Three paths sit under the app directory in buckets a and b; /x/other/4.jpg lies outside
        // it.
        String[] paths = {dir + "/a/1.jpg", dir + "/b/2.jpg", dir + "/a/3.jpg", "/x/other/4.jpg"};
        for (int i = 0; i < paths.length; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, paths[i]);
            // The date is the index, so 3.jpg (2) is newer than 1.jpg (0). That is why paths[2]
            // comes before paths[0] in album a.
            values.put(MediaStore.Images.Media.DATE_MODIFIED, i);
            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        collection = open(activity);
        assertEquals(3, collection.albums.size());
        assertEquals(Arrays.asList(paths[2], paths[0]), collection.albums.get(0).paths);
        assertEquals(Arrays.asList(paths[1]), collection.albums.get(1).paths);
        assertEquals(2, collection.albums.get(2).items.size());
        assertEquals(2, grid(activity).getAdapter().getItemCount());
        // There are two cursors, one per opening, and both must be closed by the time the check
        // runs.
        assertEquals(2, CursorKeepingProvider.cursors.size());
        for (Cursor cursor : CursorKeepingProvider.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void bannerLoadsUnlessPremium() throws Exception {
        Activity activity = start();
        open(activity);
        ViewGroup banner = activity.findViewById(R.id.adv_collection_fragment);
        assertTrue(banner.isShown());
        assertEquals(1, banner.getChildCount());
        Launcher.tap(activity, "back");

        // commit writes synchronously, so the next opening already sees the premium flag.
        activity.getSharedPreferences(PremiumChecker.PREFS, 0).edit().putBoolean(PremiumChecker.KEY_PREMIUM, true).commit();
        open(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.adv_collection_fragment).getVisibility());
    }

    static Rect offsets(boolean includeEdge, final int position) {
        // The stub reports the given adapter position for any child, so getItemOffsets can run
        // without a layout pass.
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication()) {
            @Override
            public int getChildAdapterPosition(View child) {
                return position;
            }
        };
        Rect offsets = new Rect();
        new GridSpacingItemDecoration(2, 10, includeEdge).getItemOffsets(offsets, parent, parent, null);
        return offsets;
    }

    @Test
    public void gridSpacingGivesEvenGutters() {
        // With 2 columns and spacing 10, position 1 is column 1 of row 0 and position 2 is column
        // 0 of row 1. With edges on, each outer side gets 10, the two halves between columns add
        // up to 10, and only row 0 gets a top offset. With edges off, the outer sides get 0 and
        // rows after the first get a top of 10.
        assertEquals(new Rect(5, 10, 10, 10), offsets(true, 1));
        assertEquals(new Rect(10, 0, 5, 10), offsets(true, 2));
        assertEquals(new Rect(0, 10, 5, 0), offsets(false, 2));
    }
}
