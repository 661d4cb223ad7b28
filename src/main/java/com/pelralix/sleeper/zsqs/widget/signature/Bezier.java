/*
 * Cubic Bezier curve through four timed points: point evaluates one coordinate at parameter t, and
 * length approximates the arc length from ten straight chords.
 */
package com.pelralix.sleeper.zsqs.widget.signature;

public class Bezier {
    public TimedPoint startPoint;
    public TimedPoint control1;
    public TimedPoint control2;
    public TimedPoint endPoint;

    public Bezier(TimedPoint startPoint, TimedPoint control1, TimedPoint control2, TimedPoint endPoint) {
        this.startPoint = startPoint;
        this.control1 = control1;
        this.control2 = control2;
        this.endPoint = endPoint;
    }

    // Returns approximated length.
    public float length() {
        float step = .1f;
        float length = 0;
        double cx = 0, cy = 0, px = 0, py = 0, xDiff = 0, yDiff = 0;

        // Samples t from 0 to 1 in steps of 0.1, eleven in all; the first sample only seeds the
        // previous point, so ten chord lengths are summed.
        for (int i = 0; i <= 10; i++) {
            float t = step * i;
            cx = point(t, startPoint.x, control1.x, control2.x, endPoint.x);
            cy = point(t, startPoint.y, control1.y, control2.y, endPoint.y);

            if (i > 0) {
                xDiff = cx - px;
                yDiff = cy - py;

                // For a straight segment from (0,0) to (30,40) with controls at its thirds, every
                // chord lies on the line and the total is 50.
                length += Math.sqrt(xDiff * xDiff + yDiff * yDiff);
            }

            px = cx;
            py = cy;
        }

        return length;
    }

    // start + 3(p1 − start)t + (3p2 − 6p1 + 3start)t^2 + (end − 3p2 + 3p1 − start)t^3
    public double point(float t, float start, float p1, float p2, float end) {
        return start * (1.0 - t) * (1.0 - t) * (1.0 - t)
                + 3.0 * p1 * (1.0 - t) * (1.0 - t) * t
                + 3.0 * p2 * (1.0 - t) * t * t
                + end * t * t * t;
    }

}
