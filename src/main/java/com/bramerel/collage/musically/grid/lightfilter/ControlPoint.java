package com.bramerel.collage.musically.grid.lightfilter;

/**
 * One point of a curve: input value x (0 to 255) and the output value y it maps to.
 */
public class ControlPoint {

    int x;
    float y;

    public ControlPoint(int x, float y) {
        this.x = x;
        this.y = y;
    }
}
