package com.bramerel.collage.musically.grid.tilt;

/**
 * Holds the preview's settings and redraws the preview when they change.
 */
public class TiltController {

    /**
     * The settings handed in, or new ones in mode NONE when none were.
     */
    public TiltSettings settings;

    TiltView view;

    public TiltController(TiltView view, TiltSettings settings) {
        this.view = view;
        this.settings = settings != null ? settings : new TiltSettings();
    }

    public void setMode(TiltSettings.TiltMode mode) {
        settings.mode = mode;
        view.invalidate();
    }
}
