/*
 * Shows a sticker picker: a left drawer lists categories, a grid shows the chosen category's
 * stickers, and grid taps toggle a selection capped at maxSelection together with a count supplied
 * by the host. stickerGroups is built lazily, catalog groups first and presets after, and the
 * drawer list carries a header row, so its positions run one ahead of group indexes. onAttach must
 * set the context before onCreateView wires the views; onActivityCreated then builds the grid and
 * opens the drawer after a delay. Confirming resets every item's selection state and hands the
 * picked items to a SelectionListener, or hides the fragment when none is set.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerel.collage.musically.grid.config.StickerCatalog;

import java.util.ArrayList;
import java.util.List;

import kirakira.sparkle.effects.glitter.overlay.photo.R;

/**
 * Also serves as the grid's item click listener, through onItemClick below.
 */
public class StickerGalleryFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Group index shown first in the grid; being static, it is shared by every instance. Its
     * drawer row is defaultCategory + 1 because of the header row.
     */
    public static int defaultCategory = 0;
    StickerNavItem[] navItems;
    Activity activity;
    StickerGridAdapter gridAdapter;
    GridView gridView;
    private LinearLayout gridContainer;
    TextView headerText;
    SelectionListener listener;
    ListView navDrawerList;
    View progressView;
    DrawerLayout drawerLayout;
    /**
     * Sticker groups by category: rows from StickerCatalog first, then
     * StickerPresets.STICKER_GROUPS; null until buildStickerGroups runs.
     */
    StickerItem[][] stickerGroups;
    ImageView toggleButton;
    Animation slideInAnimation;
    Animation slideOutAnimation;
    Context context;

    /**
     * Handles both the menu button and the OK button, told apart by view id.
     */
    class MenuClickHandler implements View.OnClickListener {
        public void onClick(View v) {
            int i = 0;
            int id = v.getId();
            if (id == R.id.imb_fragment_sticker_menu) {
                StickerGalleryFragment.this.onMenuPressed();
            }
            if (id == R.id.sticker_gallery_ok) {
                // Posted before the result is delivered; after 30 seconds it hides the progress
                // view and the fragment, but only if downloads are still pending then.
                new Handler().postDelayed(new DelayedDismissTask(), 30000);
                // Clears the selection state of every sticker in every group, not just the visible
                // one, so the next opening starts with nothing checked.
                StickerItem[][] sourceList = StickerGalleryFragment.this.stickerGroups;
                int length = sourceList.length;
                int j = 0;
                while (j < length) {
                    StickerItem[] list = sourceList[j];
                    int size = list.length;
                    for (int j2 = 0; j2 < size; j2++) {
                        list[j2].selectionState = 0;
                    }
                    j++;
                }
                // Copies the picks into an array before the list is cleared, because the listener
                // receives that array after selectedItems is emptied.
                id = StickerGalleryFragment.this.selectedItems.size();
                StickerItem[] selected = new StickerItem[id];
                for (int k = 0; k < id; k++) {
                    selected[k] = StickerGalleryFragment.this.selectedItems.get(k);
                }
                StickerGalleryFragment.this.selectedItems.clear();
                // Without a listener there is nobody to receive the picks, so the fragment just
                // hides itself.
                if (StickerGalleryFragment.this.listener == null) {
                    StickerGalleryFragment.this.getActivity().getSupportFragmentManager().beginTransaction().hide(StickerGalleryFragment.this).commit();
                    return;
                }
                StickerItem[] list2 = selected;
                int count = selected.length;
                while (i < count) {
                    if (list2[i].needsDownload) {
                    }
                    i++;
                }
                // Delivery happens only when no downloads are pending; with pendingDownloads above
                // zero nothing is delivered here and the delayed task decides whether to hide.
                if (StickerGalleryFragment.this.pendingDownloads <= 0) {
                    if (StickerGalleryFragment.this.progressView != null) {
                        StickerGalleryFragment.this.progressView.setVisibility(View.INVISIBLE);
                    }
                    if (StickerGalleryFragment.this.listener != null) {
                        StickerGalleryFragment.this.listener.onSelected(selected);
                        return;
                    } else {
                        StickerGalleryFragment.this.getActivity().getSupportFragmentManager().beginTransaction().hide(StickerGalleryFragment.this).commit();
                        return;
                    }
                }
            }
        }

        /**
         * Runs on the thread whose looper backs the Handler created in onClick; it checks
         * getActivity() because the fragment may be detached by the time 30 seconds pass.
         */
        class DelayedDismissTask implements Runnable {
            DelayedDismissTask() {
            }

            public void run() {
                if (StickerGalleryFragment.this.pendingDownloads > 0) {
                    if (StickerGalleryFragment.this.progressView != null) {
                        StickerGalleryFragment.this.progressView.setVisibility(View.INVISIBLE);
                    }
                    if (StickerGalleryFragment.this.getActivity() != null) {
                        StickerGalleryFragment.this.getActivity().getSupportFragmentManager().beginTransaction().hide(StickerGalleryFragment.this).commit();
                    }
                }
            }
        }
    }

    /**
     * Implemented by the host to receive results: onClear after the menu button wipes the
     * selection, onSelected with the confirmed items from the OK button.
     */
    public interface SelectionListener {
        void onClear();

        void onSelected(StickerItem[] items);
    }

    /**
     * Cap on selectedCount plus selectedItems.size(); also formatted into the header and limit
     * dialog texts.
     */
    final int maxSelection = 12;
    /**
     * Compared against zero before delivering the selection and again in the delayed dismiss task.
     */
    int pendingDownloads = 0;
    /**
     * Set to the drawer list position of each category click; the grid is reloaded only when a
     * click differs from it.
     */
    int currentCategory = defaultCategory;

    class CategoryClickListener implements AdapterView.OnItemClickListener {
        CategoryClickListener() {
        }

        public void onItemClick(AdapterView<?> av, View v, int position, long rowId) {
            // The drawer closes on every click, even when the same category is picked again.
            StickerGalleryFragment.this.drawerLayout.closeDrawer(StickerGalleryFragment.this.navDrawerList);
            if ("HeartCrownPhotoEditor".equals("FontStudioOverlay")) {
                if (position == 1) {
                    StickerGalleryFragment.this.gridContainer.setBackgroundColor(ContextCompat.getColor(StickerGalleryFragment.this.context, R.color.sticker_bar_background_font_studio_project));
                } else {
                    StickerGalleryFragment.this.gridContainer.setBackgroundColor(ContextCompat.getColor(StickerGalleryFragment.this.context, R.color.sticker_bar_background));
                }
            }
            // Example: tapping position 3 loads stickerGroups[2], scrolls back to the top and
            // redraws the grid.
            if (StickerGalleryFragment.this.currentCategory != position) {
                // Builds the groups here if initGrid has not already done so.
                if (StickerGalleryFragment.this.stickerGroups == null) {
                    StickerGalleryFragment.this.buildStickerGroups();
                }
                // Position 0 is the list header, so categories start at 1
                StickerGalleryFragment.this.gridAdapter.setItems(StickerGalleryFragment.this.stickerGroups[position - 1]);
                StickerGalleryFragment.this.gridView.smoothScrollToPosition(0);
                StickerGalleryFragment.this.gridAdapter.notifyDataSetChanged();
            }
            StickerGalleryFragment.this.currentCategory = position;
        }
    }

    /**
     * Keeps the toggle button tracking the drawer edge while it slides.
     */
    class DrawerCallback extends DrawerLayout.SimpleDrawerListener {
        DrawerCallback() {
        }

        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
        }

        public void onDrawerStateChanged(int newState) {
            if (newState == DrawerLayout.STATE_SETTLING) {
                StickerGalleryFragment.this.drawerLayout.isDrawerOpen(Gravity.LEFT);
            }
        }

        @SuppressLint({"NewApi"})
        public void onDrawerOpened(View drawerView) {
        }

        /**
         * progress runs from 0 when closed to 1 when open, and the toggle is moved left by that
         * fraction of drawerWidth; progress 0.5 with drawerWidth 80 gives x = -40. The width is
         * measured on demand if the post from onCreateView has not filled it yet.
         */
        @SuppressLint({"NewApi"})
        public void onDrawerSlide(View drawerView, float progress) {
            if (StickerGalleryFragment.this.drawerWidth <= 0) {
                StickerGalleryFragment.this.computeDrawerWidth();
            }
            // Slide the toggle button along with the drawer
            StickerGalleryFragment.this.drawerOffsetX = (-progress) * StickerGalleryFragment.this.drawerWidth;
            // setX exists only from API 11, so on older devices the button stays in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                StickerGalleryFragment.this.toggleButton.setX(StickerGalleryFragment.this.drawerOffsetX);
            }
        }
    }

    /**
     * Any touch on the toggle opens the drawer; returning true consumes the event, so no click
     * follows.
     */
    class DrawerTouchListener implements View.OnTouchListener {
        DrawerTouchListener() {
        }

        public boolean onTouch(View v, MotionEvent event) {
            StickerGalleryFragment.this.drawerLayout.openDrawer(StickerGalleryFragment.this.navDrawerList);
            return true;
        }
    }

    /**
     * Posted to the toggle button so the measurement runs after layout, when its width and screen
     * position are known.
     */
    class LocateToggleTask implements Runnable {
        LocateToggleTask() {
        }

        public void run() {
            StickerGalleryFragment.this.computeDrawerWidth();
        }
    }

    /**
     * Posted from onActivityCreated with a 600 ms delay, so the drawer opens only once that delay
     * passes.
     */
    class OpenDrawerTask implements Runnable {
        OpenDrawerTask() {
        }

        public void run() {
            StickerGalleryFragment.this.drawerLayout.openDrawer(StickerGalleryFragment.this.navDrawerList);
        }
    }

    /**
     * Screen x of the toggle button's right edge in pixels; 0 means not measured yet.
     */
    int drawerWidth = 0;
    /**
     * Last x offset applied to the toggle button by onDrawerSlide.
     */
    float drawerOffsetX = 0.0f;
    View.OnClickListener clickHandler = new MenuClickHandler();

    /**
     * Lets the limit dialog close without any further action.
     */
    class NoOpDialogListener implements DialogInterface.OnClickListener {
        NoOpDialogListener() {
        }

        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Stickers picked in this session, in tap order; entries are matched by identity when removed.
     */
    List<StickerItem> selectedItems = new ArrayList<>();
    /**
     * Count supplied by the host via setSelectedCount, added to selectedItems.size() for both the
     * limit check and the header.
     */
    int selectedCount = 0;

    public StickerGalleryFragment() {
    }

    /**
     * Fills stickerGroups[min] to stickerGroups[max - 1] from source rows 0 onward, one
     * StickerItem per id. source needs at least max - min rows; a null source leaves those slots
     * null.
     */
    private void fillStickerGroups(int min, int max, int[][] source) {
        if (source != null) {
            int k = 0;
            for (int i = min; i < max; i++) {
                int count = source[k].length;
                this.stickerGroups[i] = new StickerItem[count];
                for (int j = 0; j < count; j++) {
                    this.stickerGroups[i][j] = new StickerItem(source[k][j]);
                }
                k++;
            }
        }
    }

    private void initGrid() {
        this.gridView = (GridView) getView().findViewById(R.id.gridView);
        if (this.stickerGroups == null) {
            buildStickerGroups();
        }
        this.gridAdapter = new StickerGridAdapter(this.context, this.stickerGroups[defaultCategory], this.gridView);
        this.gridView.setAdapter(this.gridAdapter);
        this.gridView.setOnItemClickListener(this);
    }

    /**
     * Sizes the array for both sources, then puts catalog rows at the front and preset rows after
     * them. Example: 2 catalog rows and 11 preset rows give 13 groups, with the presets at indexes
     * 2 to 12.
     */
    private void buildStickerGroups() {
        int[][] sources = StickerCatalog.getStickerFrameIds();
        int presetCount = StickerPresets.STICKER_GROUPS.length;
        // A null catalog counts as zero rows, so only presets are loaded.
        int catalogCount = sources == null ? 0 : sources.length;
        this.stickerGroups = new StickerItem[presetCount + catalogCount][];
        fillStickerGroups(0, catalogCount, sources);
        fillStickerGroups(catalogCount, catalogCount + presetCount, StickerPresets.STICKER_GROUPS);
    }

    /**
     * Views are looked up here, while the grid is set up later in onActivityCreated because
     * initGrid reads getView().
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sticker_fragment_gallery, container, false);
        this.progressView = rootView.findViewById(R.id.progress_download);
        if (this.progressView != null) {
            this.progressView.setVisibility(View.INVISIBLE);
        }
        this.headerText = (TextView) rootView.findViewById(R.id.textView_header);
        // The header starts with the zero-selection text, formatted with the cap.
        this.headerText.setText(String.format(getString(R.string.sticker_items_selected_zero), this.maxSelection));
        ((ImageButton) rootView.findViewById(R.id.imb_fragment_sticker_menu)).setOnClickListener(this.clickHandler);
        this.gridContainer = (LinearLayout) rootView.findViewById(R.id.grid_content_layout);
        if ("HeartCrownPhotoEditor".equals("FontStudioOverlay")) {
            this.gridContainer.setBackgroundColor(ContextCompat.getColor(this.context, R.color.sticker_bar_background_font_studio_project));
        }
        ((ImageButton) rootView.findViewById(R.id.sticker_gallery_ok)).setOnClickListener(this.clickHandler);
        this.toggleButton = (ImageView) rootView.findViewById(R.id.toggle_button);
        this.slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left_galler_toggle);
        this.slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left_gallery_toggle);
        this.slideInAnimation.setFillAfter(true);
        this.slideOutAnimation.setFillAfter(true);
        this.toggleButton.setOnTouchListener(new DrawerTouchListener());
        this.toggleButton.post(new LocateToggleTask());
        // Relies on context, which onAttach has already set.
        loadNavItems();
        StickerNavAdapter navAdapter = new StickerNavAdapter(getActivity(), this.navItems);
        this.drawerLayout = (DrawerLayout) rootView.findViewById(R.id.layout_gallery_fragment_drawer);
        this.navDrawerList = (ListView) rootView.findViewById(R.id.sticker_nav_drawer);
        // The header is added before setAdapter, as older ListView versions require; it is not
        // selectable and shifts every category down one position.
        this.navDrawerList.addHeaderView(inflater.inflate(R.layout.layout_sticker_header, null, false), null, false);
        this.navDrawerList.setAdapter(navAdapter);
        // Checks the default category's row, one past its group index because of the header.
        this.navDrawerList.setItemChecked(defaultCategory + 1, true);
        this.navDrawerList.setOnItemClickListener(new CategoryClickListener());
        this.drawerLayout.setDrawerListener(new DrawerCallback());
        return rootView;
    }

    /**
     * Stores the activity as both context and activity; later code uses context for resources,
     * dialogs and adapters.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = getActivity();
        this.activity = getActivity();
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * With the drawer open, the button clears every selection and notifies the listener instead of
     * closing the drawer; with it closed, the button opens it.
     */
    public void onMenuPressed() {
        if (this.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            StickerItem[][] sourceList = this.stickerGroups;
            int length = sourceList.length;
            for (int i = 0; i < length; i++) {
                StickerItem[] list = sourceList[i];
                int size = list.length;
                for (int j = 0; j < size; j++) {
                    list[j].selectionState = 0;
                }
            }
            this.selectedItems.clear();
            if (this.listener != null) {
                this.listener.onClear();
            }
            return;
        }
        this.drawerLayout.openDrawer(this.navDrawerList);
    }

    /**
     * Builds the drawer items once, stored catalog entries first and then eleven built-in
     * categories, the same catalog-first order that buildStickerGroups uses; later calls keep the
     * existing array.
     */
    void loadNavItems() {
        int i = 0;
        if (this.navItems == null) {
            StickerNavItem[] fromStorage = StickerCatalog.getStickers(this.context);
            if (fromStorage != null) {
                int nItem = fromStorage.length;
                // Eleven extra slots hold the built-in entries; i is then set to the stored count
                // so they start right after the stored ones.
                this.navItems = new StickerNavItem[(nItem + 11)];
                while (i < fromStorage.length) {
                    this.navItems[i] = fromStorage[i];
                    i++;
                }
                i = nItem;
            } else {
                this.navItems = new StickerNavItem[11];
            }
            this.navItems[i] = new StickerNavItem(this.context.getString(R.string.sticker_navigation_name_list_accessory), R.drawable.list_accessory, 101);
            this.navItems[i + 1] = new StickerNavItem(this.context.getString(R.string.sticker_navigation_name_list_cat_face), R.drawable.list_cat_face_44, 102);
            this.navItems[i + 2] = new StickerNavItem(this.context.getString(R.string.sticker_navigation_name_list_dog_face), R.drawable.list_dog_face, 103);
            this.navItems[i + 3] = new StickerNavItem(this.context.getString(R.string.sticker_navigation_name_list_emoji), R.drawable.list_emoji, 104);
            this.navItems[i + 4] = new StickerNavItem(this.context.getString(R.string.sticker_navigation_name_list_monster), R.drawable.list_monster, 105);
            this.navItems[i + 5] = new StickerNavItem(this.context.getString(R.string.sticker_navigation_name_list_glasses), R.drawable.list_glasses, 106);
            this.navItems[i + 6] = new StickerNavItem(this.context.getString(R.string.sticker_navigation_name_list_hat), R.drawable.list_hat_18, 107);
            this.navItems[i + 7] = new StickerNavItem(this.context.getString(R.string.sticker_navigation_name_list_flower_crown), R.drawable.list_flower_crown_17, 108);
            this.navItems[i + 8] = new StickerNavItem(this.context.getString(R.string.sticker_navigation_name_list_rainbow), R.drawable.list_rainbow_05, 109);
            this.navItems[i + 9] = new StickerNavItem(this.context.getString(R.string.sticker_navigation_name_list_text), R.drawable.list_text_04, 110);
            this.navItems[i + 10] = new StickerNavItem(this.context.getString(R.string.sticker_navigation_name_list_others), R.drawable.list_other_48, 111);
            // Only without stored entries do the fixed indexes 3, 4 and 9 fall on the emoji,
            // monster and text entries, which get the new badge.
            if (fromStorage == null) {
                this.navItems[9].isNew = true;
                this.navItems[4].isNew = true;
                this.navItems[3].isNew = true;
            }
        }
    }

    void onSetupComplete() {
    }

    /**
     * getLocationOnScreen fills pos with x and y, and adding the width gives the right edge's x; a
     * toggle at x 20 with width 60 gives 80.
     */
    void computeDrawerWidth() {
        int[] pos = new int[2];
        this.toggleButton.getLocationOnScreen(pos);
        this.drawerWidth = this.toggleButton.getWidth() + pos[0];
    }

    /**
     * On becoming visible again, redraws every cell so check marks match selection states changed
     * while hidden, such as the reset done by the OK button.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (this.gridView != null && !hidden) {
            this.gridAdapter.notifyDataSetChanged();
            this.gridView.invalidateViews();
        }
    }

    public void onStart() {
        super.onStart();
    }

    /**
     * Before onCreateView has run, only the count is stored and the header is left alone.
     */
    public void setSelectedCount(int count) {
        this.selectedCount = count;
        if (this.headerText != null) {
            // The two ints are summed before the string is appended, since + evaluates left to
            // right; a count of 3 with 2 picks gives "5" followed by the formatted text.
            this.headerText.setText(this.selectedCount + this.selectedItems.size() + String.format(getString(R.string.sticker_items_selected), this.maxSelection));
        }
    }

    /**
     * Runs after onCreateView, so the getView() call inside initGrid has a view to search.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initGrid();
        onSetupComplete();
        if (this.drawerLayout != null) {
            this.drawerLayout.postDelayed(new OpenDrawerTask(), 600);
        }
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Toggles the tapped sticker's selection, then updates its check mark, selectedItems and the
     * header.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // New picks are refused once the combined count reaches the cap, while deselecting stays
        // allowed; 5 from the host and 7 here give 12, so only taps on checked stickers go
        // through.
        if (this.selectedCount + this.selectedItems.size() >= this.maxSelection && this.gridAdapter.items[position].selectionState == 0) {
            AlertDialog.Builder adb = new AlertDialog.Builder(this.context);
            adb.setMessage(String.format(getString(R.string.sticker_choose_limit), this.maxSelection));
            adb.setPositiveButton("OK", new NoOpDialogListener());
            adb.create().show();
            return;
        } else if (this.gridAdapter.items[position].selectionState == 0) {
            this.gridAdapter.items[position].selectionState = this.gridAdapter.items[position].selectionState + 1;
        } else {
            this.gridAdapter.items[position].selectionState = 0;
        }
        // The check mark is toggled directly on the clicked view, so the grid needs no full
        // refresh.
        ImageView check = (ImageView) view.findViewById(R.id.image_view_item_selected);
        if (check.getVisibility() == View.INVISIBLE && this.gridAdapter.items[position].selectionState == 1) {
            check.setVisibility(View.VISIBLE);
        }
        if (check.getVisibility() == View.VISIBLE && this.gridAdapter.items[position].selectionState == 0) {
            check.setVisibility(View.INVISIBLE);
        }
        StickerItem toggled = this.gridAdapter.items[position];
        // Removal compares references, so only this exact item object is dropped, and at most
        // once.
        if (this.gridAdapter.items[position].selectionState != 1) {
            for (int i = 0; i < this.selectedItems.size(); i++) {
                if (this.selectedItems.get(i) == toggled) {
                    this.selectedItems.remove(i);
                    break;
                }
            }
        } else {
            this.selectedItems.add(this.gridAdapter.items[position]);
        }
        this.headerText.setText(this.selectedCount + this.selectedItems.size() + String.format(getString(R.string.sticker_items_selected), this.maxSelection));
    }
}
