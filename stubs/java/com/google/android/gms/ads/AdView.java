// Stand-in for the ad library's banner. Ads are not rebuilt: it hands on to
// android.widget.FrameLayout, a plain grey box that is marked as an ad once a request is loaded,
// and fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends android.widget.FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void loadAd(AdRequest request) {
        TextView label = new TextView(getContext());
        label.setText("Ad");
        label.setTextColor(Color.DKGRAY);
        label.setGravity(Gravity.CENTER);
        addView(label, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Nothing was fetched, so nothing is released. */
    public void destroy() {
    }
}
