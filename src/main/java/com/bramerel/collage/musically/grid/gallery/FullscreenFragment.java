/*
 * A fullscreen, swipeable viewer for a list of GalleryItems. newInstance stores the list and the
 * starting position in the fragment arguments, which Android keeps when it recreates the fragment.
 * onCreateView reads them back into a ViewPager with a FullscreenPagerAdapter and jumps to that
 * position. close removes this fragment through the activity's support FragmentManager, and both
 * its own back button and CollectionFragment's back handling call it.
 */
package com.bramerel.collage.musically.grid.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.ArrayList;

import kirakira.sparkle.effects.glitter.overlay.photo.R;

public class FullscreenFragment extends Fragment {
    public static FullscreenFragment newInstance(ArrayList<GalleryItem> data, int position) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("data", data);
        args.putInt("position", position);
        FullscreenFragment fragment = new FullscreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fullscreen_image, container, false);

        ViewPager pager = (ViewPager) rootView.findViewById(R.id.vpg_fullscreen_img);
        ImageButton backButton = (ImageButton) rootView.findViewById(R.id.imb_fullscreen_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        Bundle args = getArguments();
        // Without arguments the pager gets no adapter and the view shows no pages.
        if (args != null) {
            int position = args.getInt("position");
            ArrayList<GalleryItem> data = args.getParcelableArrayList("data");

            FullscreenPagerAdapter adapter = new FullscreenPagerAdapter(getActivity(), data);
            pager.setAdapter(adapter);

            pager.setCurrentItem(position);
        }


        return rootView;
    }

    public void close() {
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }
}
