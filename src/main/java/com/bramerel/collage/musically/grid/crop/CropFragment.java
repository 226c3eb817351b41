/*
 * Hosts a crop editor for one bitmap. The caller hands in a bitmap and a listener before the
 * fragment starts. onStart builds a CropView sized from the screen, centres it in the layout's
 * container, and wires eleven mode buttons plus OK, apply and cancel buttons to one shared click
 * listener. Mode buttons change the view's aspect ratio and restyle the button row. OK or apply
 * sends the crop box edges to the listener, and cancel reports cancellation; both notifications
 * stay silent until onStart has set ready.
 */
package com.bramerel.collage.musically.grid.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import kirakira.sparkle.effects.glitter.overlay.photo.R;

public class CropFragment extends Fragment {

    /**
     * Both fields hold the same host activity, taken from getActivity in onAttach.
     */
    Context context;
    Activity activity;

    Bitmap sourceBitmap;
    String sourcePath, outputPath;
    CropView cropView;
    /**
     * Must be set through setListener before any button reports apply or cancel; the notify
     * methods call it without a null check.
     */
    CropListener listener;
    /**
     * Set in onStart once the CropView exists, so apply never reads edges from a view that has not
     * been built.
     */
    boolean ready = false;
    /**
     * Index i holds the button for crop mode i, so highlightMode and CropView.setMode share the
     * same index.
     */
    Button[] modeButtons;

    View.OnClickListener clickListener = new ButtonClickListener();

    public interface CropListener {
        void onCancel();

        /**
         * Edges are in source bitmap pixels, as converted by CropView's get*Pos methods from the
         * on-screen box.
         */
        void onApply(int left, int top, int right, int bottom);
    }

    private void notifyCancel() {
        if (this.ready) {
            this.listener.onCancel();
        }
    }

    /**
     * Reads the four edges at click time, so the listener gets whatever box the user last left on
     * screen.
     */
    private void notifyApply() {
        if (this.ready) {
            this.listener.onApply(cropView.getLeftPos(),
                    cropView.getTopPos(),
                    cropView.getRightPos(),
                    cropView.getBottomPos()
            );
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_crop_editor, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = getActivity();
        this.activity = getActivity();
    }

    /**
     * Must be called before onStart, which passes the stored bitmap to the CropView constructor; a
     * later call does not reach a view already built.
     */
    public void setBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    public void setListener(CropListener listener) {
        this.listener = listener;
    }

    /**
     * Calls the listener directly, without the ready check used by notifyCancel, so a listener
     * must already be set.
     */
    public void cancelCrop() {
        this.listener.onCancel();
    }

    @Override
    public void onStart() {
        super.onStart();


        // With a null path CropView takes the bitmap passed in rather than loading one itself.
        sourcePath = null;
        outputPath = null;
        ready = true;
        // Passes the full screen size, which CropView reduces by its margin and bar heights to fit
        // the image; sample size 1 makes the reported edges plain scaled-back bitmap pixels.
        cropView = new CropView(context, sourcePath, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, sourceBitmap, 1);
        RelativeLayout rl = (RelativeLayout) getView().findViewById(R.id.crop_view_container);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The view centres itself, since its size comes from its own
        // onMeasure.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rl.addView(cropView, layoutParams);
        // Eleven slots match modes 0 to 10, the range CropView.setMode accepts.
        this.modeButtons = new Button[11];

        this.modeButtons[0] = ((Button) getView().findViewById(R.id.button1));
        this.modeButtons[1] = ((Button) getView().findViewById(R.id.button2));
        this.modeButtons[2] = ((Button) getView().findViewById(R.id.button3));
        this.modeButtons[3] = ((Button) getView().findViewById(R.id.button4));
        this.modeButtons[4] = ((Button) getView().findViewById(R.id.button5));
        this.modeButtons[5] = ((Button) getView().findViewById(R.id.button6));
        this.modeButtons[6] = ((Button) getView().findViewById(R.id.button7));
        this.modeButtons[7] = ((Button) getView().findViewById(R.id.button8));
        this.modeButtons[8] = ((Button) getView().findViewById(R.id.button9));
        this.modeButtons[9] = ((Button) getView().findViewById(R.id.button10));
        this.modeButtons[10] = ((Button) getView().findViewById(R.id.button11));
        // Every mode button shares one listener, which tells them apart by view id.
        for (Button bt : modeButtons) {
            bt.setOnClickListener(clickListener);
        }

        getView().findViewById(R.id.button_ok).setOnClickListener(clickListener);

        getView().findViewById(R.id.button_apply_action).setOnClickListener(clickListener);
        getView().findViewById(R.id.button_cancel_action).setOnClickListener(clickListener);

        // Starts in free mode 0 with the first button shown as selected.
        highlightMode(0);
        cropView.setMode(0);

    }

    /**
     * Resets every mode button to the unselected border and text colour, then marks button id as
     * selected; id must be 0 to 10 or the array access throws.
     */
    void highlightMode(int id) {
        for (int i = 0; i < this.modeButtons.length; i++) {
            this.modeButtons[i].setBackgroundResource(R.drawable.crop_border);
            this.modeButtons[i].setTextColor(ContextCompat.getColor(getActivity(), R.color.black_50));
        }
        this.modeButtons[id].setBackgroundResource(R.drawable.crop_border_selected);
        this.modeButtons[id].setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Dispatches by view id: button1 to button11 select modes 0 to 10 on both the view and the
     * button row, OK and apply both send the crop edges, cancel reports cancellation, and any
     * other id is ignored.
     */
    public void myClickHandler(View view) {
        int id = view.getId();
        if (id == R.id.button1) {
            cropView.setMode(0);
            highlightMode(0);
        } else if (id == R.id.button2) {
            cropView.setMode(1);
            highlightMode(1);
        } else if (id == R.id.button3) {
            cropView.setMode(2);
            highlightMode(2);
        } else if (id == R.id.button4) {
            cropView.setMode(3);
            highlightMode(3);
        } else if (id == R.id.button5) {
            cropView.setMode(4);
            highlightMode(4);
        } else if (id == R.id.button6) {
            cropView.setMode(5);
            highlightMode(5);
        } else if (id == R.id.button7) {
            cropView.setMode(6);
            highlightMode(6);
        } else if (id == R.id.button8) {
            cropView.setMode(7);
            highlightMode(7);
        } else if (id == R.id.button9) {
            cropView.setMode(8);
            highlightMode(8);
        } else if (id == R.id.button10) {
            cropView.setMode(9);
            highlightMode(9);
        } else if (id == R.id.button11) {
            cropView.setMode(10);
            highlightMode(10);
        } else if (id == R.id.button_ok  || id == R.id.button_apply_action) {
            notifyApply();
        } else if (id == R.id.button_cancel_action) {
            notifyCancel();
        }
    }

    /**
     * Forwards every click to myClickHandler, which needs the fragment's fields and is reached
     * through this inner class.
     */
    class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            myClickHandler(v);

        }

    }
}
