package com.pelralix.sleeper.zsqs.widget.signature;

/**
 * A touch point of a signature stroke.
 */
public class TimedPoint {
    public float x;
    public float y;

    public TimedPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
