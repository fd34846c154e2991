/*
 * Moves a view by changing its translation, scale and rotation from how the fingers move between
 * events. For each event the first one or two pointers are mapped into parent coordinates by
 * toParent and reduced to a centre, a span and an angle, which are compared with the values kept
 * from the previous event. A move is applied only when the finger count matches the previous
 * event. The kept state persists between events, so one instance follows one gesture at a time.
 */
package com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.touch;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the touched view be dragged with one finger, and scaled and rotated with two. Every event
 * is first handed to the callback, which may be null.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private final TouchCallback callback;
    private final Matrix matrix = new Matrix();
    private final float[] points = new float[4];
    /**
     * Fingers counted in the previous event, or 0 after up or cancel; a move applies only while
     * the count still matches.
     */
    private int pointerCount;
    private float lastX;
    private float lastY;
    private float lastSpan;
    private float lastAngle;

    public MultiTouchListener(TouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (callback != null) {
            callback.onTouch(view, event);
        }
        // Pointer positions are taken in the parent's coordinates, which do not change as the
        // view itself moves, scales or turns.
        // A lifting finger is left out, so the gesture goes on from the fingers that stay.
        boolean pointerUp = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP;
        // At most two fingers count; lifting one of three leaves two.
        int count = Math.min(event.getPointerCount() - (pointerUp ? 1 : 0), 2);
        toParent(view, event, count, pointerUp ? event.getActionIndex() : -1);
        // Two fingers give their midpoint and one gives its own point, so the view follows the
        // centre of the pair.
        float x = count == 2 ? (points[0] + points[2]) / 2 : points[0];
        float y = count == 2 ? (points[1] + points[3]) / 2 : points[1];
        float span = count == 2 ? distance(points[0], points[1], points[2], points[3]) : 0;
        float angle = count == 2 ? angle(points[0], points[1], points[2], points[3]) : 0;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // When the count has changed, for example a second finger came down, this event
                // only stores new reference values, so the view does not jump.
                if (count == pointerCount) {
                    view.setTranslationX(view.getTranslationX() + x - lastX);
                    view.setTranslationY(view.getTranslationY() + y - lastY);
                    // lastSpan is 0 when the previous event had one finger, so the division is
                    // skipped.
                    if (count == 2 && lastSpan > 0) {
                        // Multiplies the current scale by the span ratio: fingers moving from 200
                        // to 300 px apart turn scale 1 into 1.5. Y takes the same value, so
                        // scaling stays uniform.
                        float scale = view.getScaleX() * span / lastSpan;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                        // Adds the change in angle of the line between the two fingers.
                        view.setRotation(view.getRotation() + angle - lastAngle);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the count so the next gesture starts fresh.
                count = 0;
                break;
        }
        pointerCount = count;
        lastX = x;
        lastY = y;
        lastSpan = span;
        lastAngle = angle;
        // Always uses up the event, so later moves of the gesture arrive here.
        return true;
    }

    /**
     * Fills points with the first count pointers (skipping the one at skipIndex) in the parent's
     * coordinates.
     */
    private void toParent(View view, MotionEvent event, int count, int skipIndex) {
        int filled = 0;
        for (int i = 0; i < event.getPointerCount() && filled < count; i++) {
            if (i != skipIndex) {
                points[filled * 2] = event.getX(i);
                points[filled * 2 + 1] = event.getY(i);
                filled++;
            }
        }
        // Rebuilds the view's own transform: scale and rotation about the pivot, then its layout
        // position plus translation, which turns view-local touch points into parent points.
        matrix.setScale(view.getScaleX(), view.getScaleY(), view.getPivotX(), view.getPivotY());
        matrix.postRotate(view.getRotation(), view.getPivotX(), view.getPivotY());
        matrix.postTranslate(view.getLeft() + view.getTranslationX(), view.getTop() + view.getTranslationY());
        // Maps only the filled pairs; the remaining slots keep old values, which are not read
        // because count decides which points are used.
        matrix.mapPoints(points, 0, points, 0, filled);
    }

    static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    static float angle(float x1, float y1, float x2, float y2) {
        // Degrees from the first point to the second in -180..180, measured with y pointing down.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
