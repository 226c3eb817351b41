/*
 * Shows the app's saved images in a two-column grid, with share, delete, fullscreen viewing and
 * back handling. On every onResume, loadAlbums rebuilds the albums from a MediaStore query,
 * setupAdapter puts the items of albums.get(0) into a new GalleryAdapter, and a posted task
 * restores the saved scroll position. ItemListener handles the adapter's callbacks. A click opens
 * the fullscreen viewer over the same list, share sends an ACTION_SEND intent, and delete asks for
 * confirmation and then removes both the MediaStore row and the adapter item. onCreateView must
 * run before onResume, because it creates layoutManager, recyclerView and the shared
 * dialogBuilder.
 */
package com.bramerel.collage.musically.grid.gallery;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.bramerel.collage.musically.grid.collage.CollageManager;
import com.bramerel.collage.musically.grid.util.PremiumChecker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kirakira.sparkle.effects.glitter.overlay.photo.R;

public class CollectionFragment extends Fragment {
    private static final String TAG = "c";
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private AlertDialog.Builder dialogBuilder;
    /**
     * Holds one Album per MediaStore bucket in the order the buckets are first seen, followed by
     * one trailing group Album whose items are per-bucket summary entries.
     */
    List<Album> albums;
    GalleryAdapter adapter;
    View backButton;
    Activity activity;
    /**
     * The layout manager state is captured in onResume before the adapter is replaced, and
     * ScrollRestoreTask applies it again afterwards.
     */
    Parcelable scrollState;
    private AlertDialog alertDialog;
    private AdView adView;
    View.OnClickListener backClickListener = new BackClickListener();
    OnBackListener listener;


    /**
     * Removes the MediaStore Files row whose DATA column equals the file's path, using the
     * ContentResolver only. The canonical path is tried first. If canonicalization throws, the
     * absolute path is used instead.
     */
    private void deleteFromMediaStore(ContentResolver cr, File photoFile) {
        String canonicalName;
        try {
            canonicalName = photoFile.getCanonicalPath();
        } catch (IOException e) {
            canonicalName = photoFile.getAbsolutePath();
        }

        Uri uri = MediaStore.Files.getContentUri("external");
        int result = cr.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalName});
        // Retry with the absolute path when the canonical path matched no row
        if (result == 0) {
            final String absolutePath = photoFile.getAbsolutePath();
            // When the two paths are the same string, the first delete already tried it, so a
            // second query would match nothing.
            if (!absolutePath.equals(canonicalName)) {
                cr.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    private void setupAdapter() {
        // After loadAlbums the list always holds at least the trailing group album. Index 0 is
        // therefore the first bucket when images exist, or the empty group album when none were
        // found.
        if (albums.size() > 0)
            adapter = new GalleryAdapter(getActivity(), albums.get(0).items);
        else {
            adapter = new GalleryAdapter(getActivity(), new ArrayList<GalleryItem>());
        }
        adapter.setListener(new ItemListener());
        recyclerView.setAdapter(adapter);
    }


    private boolean loadAlbums() {
        albums = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();

        Album album;
        ContentResolver cr = activity.getContentResolver();

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        final String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.ImageColumns.DATA};
        String whereClause = MediaStore.Images.Media.DATA + " like ? ";
        // The LIKE pattern wraps the directory string in %, so any image whose path contains it
        // anywhere matches, not only paths that start with it.
        String[] whereArgs = new String[]{"%" + getString(R.string.directory) + "%"};

        // Rows come newest first, so the first row seen for a bucket is its most recently modified
        // image, and that image becomes the bucket's cover.
        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        final Cursor cursor = cr.query(uri, projection, whereClause, whereArgs, sortOrder);

        int bucketNameColumn;
        int bucketIdColumn;
        int imageIdColumn;
        int rotationColumn;
        int imagePathColumn;

        // A null or empty cursor takes the else branch. That branch builds only the empty group
        // album, because no buckets were added.
        if (cursor != null && cursor.moveToFirst()) {
            bucketNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            imageIdColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            rotationColumn = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
            imagePathColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

            do {
                album = new Album();
                int bucketId = cursor.getInt(bucketIdColumn);
                album.bucketId = bucketId;

                // ids and albums are kept parallel, so a bucket's index in ids is also its index
                // in albums. For example, rows in buckets 7, 9, 7 give ids [7, 9], and albums[0]
                // collects two image ids.
                if (ids.contains(album.bucketId)) {
                    album = albums.get(ids.indexOf(album.bucketId));
                    album.ids.add(cursor.getLong(imageIdColumn));
                } else {
                    ids.add(bucketId);
                    album.bucketName = cursor.getString(bucketNameColumn);
                    album.coverId = cursor.getLong(imageIdColumn);
                    album.ids.add(album.coverId);
                    albums.add(album);
                }
                // An orientation and a path are appended for every row, so an album's ids,
                // orientations and paths stay the same length and in the same order. getAlbumItems
                // depends on this.
                album.orientations.add(cursor.getInt(rotationColumn));
                album.paths.add(cursor.getString(imagePathColumn));
            }
            while (cursor.moveToNext());
            cursor.close();


        } else {
            if (cursor != null) {
                cursor.close();
            }
            List<GalleryItem> items = new ArrayList<>();
            for (int i = 0; i < albums.size(); i++) {
                // orientations.get(0) is the cover image's orientation, because the cover is added
                // on the bucket's first row.
                items.add(new GalleryItem(activity, albums.get(i).bucketName, albums.get(i).ids.size(), true, albums.get(i).coverId, albums.get(i).orientations.get(0)));
            }
            // The group album is appended last so that it does not shift the bucket indices
            // recorded in ids.
            albums.add(new Album());   //album GROUP
            albums.get(albums.size() - 1).items = items;
            for (int i = 0; i < albums.size() - 1; i++) {
                albums.get(i).items = getAlbumItems(i);
            }
            return true;
        }


        List<GalleryItem> items = new ArrayList<>();
        for (int i = 0; i < albums.size(); i++) {
            // Each summary entry is marked with true and carries the bucket name, its image count
            // and its cover id.
            items.add(new GalleryItem(activity, albums.get(i).bucketName, albums.get(i).ids.size(), true, albums.get(i).coverId, albums.get(i).orientations.get(0)));
        }
        albums.add(new Album());   //album GROUP
        albums.get(albums.size() - 1).items = items;
        // The loop stops before the last index, so the group album's summary items are not
        // overwritten by per-image items.
        for (int i = 0; i < albums.size() - 1; i++) {
            albums.get(i).items = getAlbumItems(i);
        }


        return true;
    }

    class ItemListener implements GalleryAdapter.OnItemActionListener {
        @Override
        public void onItemClick(View itemView, int position) {
            openFullscreen(position);
        }

        @Override
        public void onItemShare(View itemView, int position, String path) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // A null path skips the intent entirely. Any exception from building or starting
                // the intent is caught and shown as a toast instead.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setType("image/jpeg");
                if (path != null) {
                    // The image is shared as a file URI built straight from its path.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                    startActivity(shareIntent);
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), getString(R.string.no_share_intent), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onItemDelete(View itemView, final int position, final String path) {
            // The builder is shared across deletes. Setting the positive button each time replaces
            // the previous listener, so the dialog acts on this call's position and path.
            dialogBuilder.setPositiveButton(R.string.collage_lib_context_button_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    File photoFile = new File(path);
                    // If the file no longer exists, nothing is deleted and the grid keeps the
                    // item.
                    if (photoFile.exists()) {
                        deleteFromMediaStore(getActivity().getContentResolver(), photoFile);
                        // The item is removed at the position captured when the dialog was opened.
                        // notifyDataSetChanged then rebinds every visible cell.
                        adapter.removeItem(position);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            alertDialog = dialogBuilder.create();
            alertDialog.show();
        }
    }

    private void openFullscreen(int position) {
        // The viewer receives the same list object the adapter shows, so grid positions match
        // pager pages. The cast holds because loadAlbums and getAlbumItems build ArrayLists.
        CollageManager.showFullscreen(getActivity(), R.id.fml_collection_fullscreen, (ArrayList<GalleryItem>) albums.get(0).items, position);
    }

    private int dpToPx(int dp) {
        // Converts density-independent pixels using the display density and rounds to the nearest
        // pixel. For example, 10 dp at density 2.0 gives 20 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }


    private List<GalleryItem> getAlbumItems(int position) {
        List<GalleryItem> items = new ArrayList<>();
        Album album = albums.get(position);
        List<Long> ids = album.ids;
        List<Integer> orientations = album.orientations;
        List<String> paths = album.paths;
        for (int i = 0; i < ids.size(); i++) {
            // Each image becomes an entry marked with false, an empty title and a count of 0,
            // carrying its id, orientation and path from the parallel lists at index i.
            items.add(new GalleryItem(activity, "", 0, false, ids.get(i), orientations.get(i), paths.get(i)));
        }
        return items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_collection, container, false);

        dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setMessage(R.string.collage_lib_delete_message);
        // The cancel button has an empty handler, so pressing it only closes the dialog.
        dialogBuilder.setNegativeButton(R.string.collage_lib_header_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        backButton = rootView.findViewById(R.id.gallery_header_back_button);
        backButton.setOnClickListener(backClickListener);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcv_collection);
        // The grid uses two columns, and the spacing decoration below is built with the same span
        // count of 2 and a 10 dp gutter.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        int gutter = dpToPx(10);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, gutter, true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        adView = (AdView) rootView.findViewById(R.id.adv_collection_fragment);

        // Premium users get the banner hidden. Everyone else gets an ad request on every view
        // creation.
        if (PremiumChecker.isPremium(getActivity())) {
            adView.setVisibility(View.GONE);
        } else {
            adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stores the host activity, which loadAlbums uses for its ContentResolver and for building
        // GalleryItems.
        this.activity = getActivity();
    }

    public void setOnBackListener(OnBackListener listener) {
        this.listener = listener;
    }


    public static interface OnBackListener {
        void onBackRequested();
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.gallery_header_back_button)
                handleBackPress();
        }
    }

    // Closes the fullscreen viewer if it is shown, otherwise forwards the back request
    boolean handleBackPress() {
        FullscreenFragment fullscreenFragment = CollageManager.getFullscreenFragment(getActivity());
        if (fullscreenFragment != null && fullscreenFragment.isVisible()) {
            fullscreenFragment.close();
        } else {
            if (listener != null) {
                listener.onBackRequested();
            }
        }
        // Always reports the back press as handled, whether the viewer was closed or the request
        // was forwarded.
        return true;
    }

    public boolean onBackPressed() {
        return handleBackPress();
    }

    @Override
    public void onDestroy() {
        // The ad view exists only after onCreateView, so the null check covers a fragment
        // destroyed before it had a view.
        if (adView != null) {
            adView.removeAllViews();
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The last visible position and the layout state are read before loadAlbums and
        // setupAdapter replace the adapter.
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        try {
            if (layoutManager != null)
                scrollState = layoutManager.onSaveInstanceState();
        } catch (Exception e) {
        }
        loadAlbums();
        setupAdapter();

        // Scroll is restored only when the grid was scrolled past its first item.
        if (albums != null && lastVisibleItem > 0 && recyclerView != null) {
            // The restore is posted so that it runs after the RecyclerView has laid out the new
            // adapter.
            recyclerView.post(new ScrollRestoreTask());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Applies scrollState back to the layout manager, and does nothing if no state was captured.
     */
    class ScrollRestoreTask implements Runnable {
        @Override
        public void run() {
            if (scrollState != null)
                layoutManager.onRestoreInstanceState(scrollState);
        }
    }
}
