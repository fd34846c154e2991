/*
 * Keeps one Matrix that maps bitmap pixels to view pixels; onDraw draws through it and
 * onTouchEvent changes it, so the sticker's position, size and angle live only there. corners
 * holds the four bitmap corners mapped through the matrix, clockwise from top-left; mapCorners
 * refreshes it before each draw and touch, and the two handles sit at indices 0,1 and 4,5.
 * ACTION_DOWN picks a mode, which later move events read until up or cancel. The listener hears of
 * a delete tap and of a tap that should start editing.
 */
package com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker over the picture. The view fills its parent and draws its bitmap through a matrix,
 * first fitted into the middle half of the view. In edit mode a frame is drawn round the bitmap
 * with a delete handle at the top-left corner and a scale-and-rotate handle at the bottom-right.
 * Touches outside the bitmap and its handles are not taken, so stickers underneath still get them.
 */
public class StickerView extends View {

    /**
     * Gesture modes, set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int SCALE_ROTATE = 2;

    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    /**
     * Four x,y pairs, filled by mapCorners and read by onDraw, onTouchEvent, centerX and centerY.
     */
    private final float[] corners = new float[8];
    private Bitmap bitmap;
    /**
     * Set once the first fit has run, so later size changes keep the user's placement; a new
     * bitmap clears it.
     */
    private boolean placed;
    private boolean inEdit;
    private OperationListener operationListener;
    private int mode = NONE;
    /**
     * Previous finger point, and previous distance and angle from the sticker centre; each move
     * updates them, so the next move applies only its own change.
     */
    private float lastX;
    private float lastY;
    private float lastDistance;
    private float lastAngle;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // 12dp; the radius of both handles and of their touch area.
        handleRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        framePaint.setColor(Color.WHITE);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * density);
        markPaint.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        // Places the bitmap now if the view already has a size; otherwise onSizeChanged places it
        // later.
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    /**
     * Fits the bitmap into the middle half of the view once both the bitmap and the size are
     * known.
     */
    private void place() {
        // Returns early until there is a bitmap and a non-zero size, and after the first fit.
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // For example, a 400x200 bitmap in a 600x800 view must fit 300x400: min(0.75, 2) = 0.75
        // gives a 300x150 sticker.
        float scale = fitScale(bitmap.getWidth(), bitmap.getHeight(), getWidth() / 2f, getHeight() / 2f);
        matrix.setScale(scale, scale);
        // Centres the scaled bitmap; in that example the offsets are (600-300)/2 = 150 and
        // (800-150)/2 = 325.
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (inEdit) {
            mapCorners();
            // Joins each corner to the next; the modulo closes the last edge back to the first
            // corner.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], framePaint);
            }
            float r = handleRadius / 2;
            handlePaint.setColor(Color.RED);
            // The delete handle is a red circle with a cross at the mapped top-left corner, so it
            // turns with the sticker.
            canvas.drawCircle(corners[0], corners[1], handleRadius, handlePaint);
            canvas.drawLine(corners[0] - r, corners[1] - r, corners[0] + r, corners[1] + r, markPaint);
            canvas.drawLine(corners[0] - r, corners[1] + r, corners[0] + r, corners[1] - r, markPaint);
            handlePaint.setColor(Color.BLUE);
            // The scale-and-rotate handle is a blue circle with a ring at the mapped bottom-right
            // corner.
            canvas.drawCircle(corners[4], corners[5], handleRadius, handlePaint);
            canvas.drawCircle(corners[4], corners[5], r, markPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no bitmap every touch is declined and goes on to the views below.
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // Refreshed here because the matrix may have changed since the last draw.
        mapCorners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handles are tested before the bitmap area because part of each handle circle
                // lies outside the bitmap. A delete tap sets no mode, so the rest of that gesture
                // does nothing.
                if (inEdit && distance(x, y, corners[0], corners[1]) <= handleRadius) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                if (inEdit && distance(x, y, corners[4], corners[5]) <= handleRadius) {
                    mode = SCALE_ROTATE;
                    // Starting distance and angle from the sticker centre, which the first move is
                    // compared against.
                    lastDistance = distance(x, y, centerX(), centerY());
                    lastAngle = angle(centerX(), centerY(), x, y);
                    return true;
                }
                // Returning false on ACTION_DOWN declines the whole gesture, so a sticker below
                // can take it.
                if (!containsPoint(x, y)) {
                    return false;
                }
                // A sticker not in edit mode asks the listener to select it; the drag starts at
                // once either way.
                if (!inEdit && operationListener != null) {
                    operationListener.onEdit(this);
                }
                mode = DRAG;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Moves by the finger's change since the last event, in view pixels, on top of
                    // the existing scale and rotation.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (mode == SCALE_ROTATE) {
                    // The midpoint of the top-left and bottom-right corners is the bitmap's centre
                    // at any rotation, so scaling and rotating about it keep the centre fixed.
                    float cx = centerX();
                    float cy = centerY();
                    float distance = distance(x, y, cx, cy);
                    float angle = angle(cx, cy, x, y);
                    // The sticker is not shrunk below the size of a handle, so it cannot vanish.
                    float scale = distance / lastDistance;
                    // Tests the top edge length in view pixels: a 30px edge at scale 0.5 gives 15,
                    // below twice a 24px radius, so the scale step is skipped while rotation still
                    // applies. lastDistance is updated either way, so the next ratio starts from
                    // here.
                    if (distance(corners[0], corners[1], corners[2], corners[3]) * scale >= handleRadius * 2) {
                        matrix.postScale(scale, scale, cx, cy);
                    }
                    matrix.postRotate(angle - lastAngle, cx, cy);
                    lastDistance = distance;
                    lastAngle = angle;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        // Other actions, such as a second finger, are kept only while a gesture is in progress.
        return mode != NONE;
    }

    private void mapCorners() {
        // Starts again from the bitmap's own corners in pixels each time, because mapPoints
        // overwrites the array in place.
        corners[0] = 0;
        corners[1] = 0;
        corners[2] = bitmap.getWidth();
        corners[3] = 0;
        corners[4] = bitmap.getWidth();
        corners[5] = bitmap.getHeight();
        corners[6] = 0;
        corners[7] = bitmap.getHeight();
        matrix.mapPoints(corners);
    }

    private float centerX() {
        return (corners[0] + corners[4]) / 2;
    }

    private float centerY() {
        return (corners[1] + corners[5]) / 2;
    }

    /**
     * True when the view point lies on the bitmap as it is drawn.
     */
    private boolean containsPoint(float x, float y) {
        // Maps the view point back into bitmap pixels, so a rotated or scaled sticker is tested by
        // its true shape rather than a bounding box.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= bitmap.getWidth() && point[1] >= 0 && point[1] <= bitmap.getHeight();
    }

    /**
     * Largest scale at which a width x height bitmap fits inside maxWidth x maxHeight.
     */
    static float fitScale(float width, float height, float maxWidth, float maxHeight) {
        // The smaller ratio keeps both sides inside; a small bitmap is enlarged as well.
        return Math.min(maxWidth / width, maxHeight / height);
    }

    static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    static float angle(float x1, float y1, float x2, float y2) {
        // Degrees from the first point to the second in -180..180; y points down, so a positive
        // angle turns clockwise on screen.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    public interface OperationListener {
        void onDeleteClick();

        /**
         * Called only for a sticker that is not in edit mode, with the touched sticker.
         */
        void onEdit(StickerView view);
    }
}
