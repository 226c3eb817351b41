/*
 * Fragment for editing a tilt effect: it builds a TiltView preview from the photo, mask, display
 * size and settings handed in beforehand, and wires three mode buttons plus OK and cancel to one
 * shared click handler. A mode button switches the preview controller's mode and highlights that
 * button. OK sends the controller's current settings to the listener, and cancel, from the button
 * or from cancel(), calls onCancel when a listener is set. setImages and setSettings must be
 * called before onCreateView, since the preview reads these fields only there.
 */
package com.bramerel.collage.musically.grid.tilt;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import kirakira.sparkle.effects.glitter.overlay.photo.R;

/**
 * チルト効果編集画面のフラグメント
 */
public class TiltFragment extends Fragment {

    /**
     * 編集完了時のリスナ
     */
    public interface TiltListener {
        /**
         * Receives the settings object held by the preview's controller, not a copy made here.
         */
        void onConfirm(TiltSettings tiltSettings);

        void onCancel();
    }

    public Bitmap photo;

    public Bitmap maskBitmap;

    /**
     * チルト効果編集のプレビュー View
     */
    TiltView tiltView;

    /**
     * 編集完了時のリスナ
     */
    TiltListener listener;
    /**
     * ボタンを押された時のリスナ
     */
    View.OnClickListener clickListener = new ButtonClickListener();

    /**
     * チルトモード選択ボタン
     */
    Button[] buttons = new Button[3];
    /**
     * May be null; onCreateView then highlights the mode from the controller's settings.
     */
    TiltSettings settings;

    /**
     * 全ボタンを通常の背景に戻し、選択中のモードのボタンを押下色にする
     *
     * @param mode 選択状態のモード
     */
    private void selectButton(TiltSettings.TiltMode mode) {
        // Uses the buttons filled in onCreateView, so it must not run before the view exists.
        for (Button button : buttons) {
            button.setBackgroundResource(R.drawable.selector_btn_tilt_mode);
        }
        buttons[mode.getIndex()].setBackgroundResource(R.color.lib_footer_button_color_pressed);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater
                .inflate(R.layout.fragment_tilt_art, container, false);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // The full display width and height are passed as the preview's size limits.
        tiltView = new TiltView(getActivity(), photo, maskBitmap, display.getWidth(), display.getHeight(), settings);

        FrameLayout.LayoutParams frame = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        frame.gravity = Gravity.CENTER;
        FrameLayout frameLayout = (FrameLayout) v.findViewById(R.id.tilt_view_container);
        frameLayout.addView(tiltView, frame);

        Button none = (Button) v.findViewById(R.id.tilt_button_none);
        none.setOnClickListener(clickListener);
        Button radial = (Button) v.findViewById(R.id.tilt_button_radial);
        radial.setOnClickListener(clickListener);
        Button linear = (Button) v.findViewById(R.id.tilt_button_linear);
        linear.setOnClickListener(clickListener);

        // selectButton picks buttons[mode.getIndex()], so this order must match the indices
        // TiltMode reports.
        buttons[0] = none;
        buttons[1] = radial;
        buttons[2] = linear;

        // 設定が渡されていればそのモードを、なければプレビュー側の現在のモードを選択状態にする
        if (settings != null) {
            selectButton(settings.mode);
        } else if (tiltView != null
                && tiltView.controller != null
                && tiltView.controller.settings != null) {
            selectButton(tiltView.controller.settings.mode);
        }
        v.findViewById(R.id.tilt_ok).setOnClickListener(clickListener);
        v.findViewById(R.id.tilt_cancel).setOnClickListener(clickListener);
        return v;
    }

    /**
     * Changes after onCreateView do not reach the existing preview.
     */
    public void setImages(Bitmap photo, Bitmap maskBitmap) {
        this.photo = photo;
        this.maskBitmap = maskBitmap;
    }

    public void setSettings(TiltSettings settings) {
        this.settings = settings;
    }

    /**
     * Read at click time, so it can be replaced while the fragment is shown; OK calls it without a
     * null check, so it must be set before OK is pressed.
     */
    public void setListener(TiltListener listener) {
        this.listener = listener;
    }

    class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tilt_button_none) {
                // The controller is updated before the highlight, so the preview and the buttons
                // show the same mode.
                tiltView.controller.setMode(TiltSettings.TiltMode.NONE);
                selectButton(TiltSettings.TiltMode.NONE);
            } else if (id == R.id.tilt_button_radial) {
                tiltView.controller.setMode(TiltSettings.TiltMode.RADIAL);
                selectButton(TiltSettings.TiltMode.RADIAL);
            } else if (id == R.id.tilt_button_linear) {
                tiltView.controller.setMode(TiltSettings.TiltMode.LINEAR);
                selectButton(TiltSettings.TiltMode.LINEAR);
            } else if (id == R.id.tilt_ok) {
                listener.onConfirm(tiltView.controller.settings);
            } else if (id == R.id.tilt_cancel) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        }
    }

    /**
     * Gives the host the same cancel path as the cancel button.
     */
    public void cancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
