package com.bramerel.collage.musically.grid.tilt;

/**
 * The tilt effect's settings: which part of the photo stays sharp.
 */
public class TiltSettings {

    /**
     * NONE leaves the photo sharp, RADIAL keeps a circle about the centre, LINEAR a horizontal band
     * through the centre. The index picks the mode's button in TiltFragment.
     */
    public enum TiltMode {
        NONE(0), RADIAL(1), LINEAR(2);

        private final int index;

        TiltMode(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    public TiltMode mode = TiltMode.NONE;

    /**
     * A separate copy, so that an editor may change it without touching this one.
     */
    public TiltSettings copy() {
        TiltSettings copy = new TiltSettings();
        copy.mode = mode;
        return copy;
    }
}
