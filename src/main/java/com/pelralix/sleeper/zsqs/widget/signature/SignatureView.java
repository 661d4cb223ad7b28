package com.pelralix.sleeper.zsqs.widget.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A signing pad. Each stroke is smoothed into Bezier curves through the midpoints of its touch
 * points and drawn in black onto a transparent bitmap.
 */
public class SignatureView extends View {

    public interface OnSignedListener {
        void onSigned();

        void onClear();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSignedListener listener;
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    // The last touch point, and the end of the last curve drawn (the midpoint before it).
    private TimedPoint last;
    private TimedPoint lastMid;
    private boolean empty = true;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setOnSignedListener(OnSignedListener listener) {
        this.listener = listener;
    }

    public void clear() {
        bitmap = null;
        bitmapCanvas = null;
        empty = true;
        invalidate();
        if (listener != null) listener.onClear();
    }

    /**
     * A copy of the signature, as large as the view, with a transparent background.
     */
    public Bitmap getSignatureBitmap() {
        Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap != null) new Canvas(result).drawBitmap(bitmap, 0, 0, null);
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        TimedPoint point = new TimedPoint(event.getX(), event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                last = point;
                lastMid = point;
                break;
            case MotionEvent.ACTION_MOVE:
                // A quadratic curve from the previous midpoint to the next one, bent by the last
                // touch point, written as the equivalent cubic.
                TimedPoint mid = new TimedPoint((last.x + point.x) / 2, (last.y + point.y) / 2);
                drawCurve(new Bezier(lastMid, towards(lastMid, last), towards(mid, last), mid));
                last = point;
                lastMid = mid;
                break;
            case MotionEvent.ACTION_UP:
                // Finishes the stroke at the finger; a tap draws a dot.
                drawCurve(new Bezier(lastMid, lastMid, point, point));
                if (empty) {
                    empty = false;
                    if (listener != null) listener.onSigned();
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) canvas.drawBitmap(bitmap, 0, 0, null);
    }

    // Two thirds of the way from a to b.
    private static TimedPoint towards(TimedPoint a, TimedPoint b) {
        return new TimedPoint(a.x + (b.x - a.x) * 2 / 3, a.y + (b.y - a.y) * 2 / 3);
    }

    // Samples the curve about once per pixel of its length.
    private void drawCurve(Bezier curve) {
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
        }
        int steps = Math.max((int) curve.length(), 1);
        Path path = new Path();
        path.moveTo(curve.startPoint.x, curve.startPoint.y);
        for (int i = 1; i <= steps; i++) {
            float t = (float) i / steps;
            path.lineTo((float) curve.point(t, curve.startPoint.x, curve.control1.x, curve.control2.x, curve.endPoint.x),
                    (float) curve.point(t, curve.startPoint.y, curve.control1.y, curve.control2.y, curve.endPoint.y));
        }
        bitmapCanvas.drawPath(path, paint);
    }
}
