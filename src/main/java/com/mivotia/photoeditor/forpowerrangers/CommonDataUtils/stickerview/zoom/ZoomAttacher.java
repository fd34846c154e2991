/*
 * Takes over an ImageView by switching it to matrix scaling and becoming its touch and layout
 * listener. The drawn matrix is baseMatrix, which fits the drawable into the padded view, followed
 * by zoomMatrix, which holds the user's zoom and pan in view pixels. apply combines the two and
 * corrects zoomMatrix so the image stays in bounds. update rebuilds baseMatrix and must run again
 * when the drawable or the view size changes; onLayoutChange covers size and setScaleType covers
 * the type.
 */
package com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch zoom (1x to 4x of the fitted size) and one-finger pan for an ImageView. The image is
 * first placed as the chosen scale type would place it; zoom and pan are applied on top, and the
 * image is kept centred along a side where it is smaller than the view and edge to edge where it
 * is larger.
 */
public class ZoomAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    private static final float MAX_SCALE = 4f;

    private final ImageView imageView;
    private final ScaleGestureDetector scaleDetector;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    private final float[] values = new float[9];
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private float lastX;
    private float lastY;
    private int lastPointerCount;

    public ZoomAttacher(ImageView imageView) {
        this.imageView = imageView;
        // With MATRIX the view draws through setImageMatrix, which is how every placement here
        // reaches the screen.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomMatrix.getValues(values);
                // Reads the zoom's own scale, so the limits are relative to the fitted size: at
                // zoom 3.5 a pinch factor of 1.5 is cut to 4/3.5, about 1.14.
                float factor = clampFactor(values[Matrix.MSCALE_X], detector.getScaleFactor(), 1f, MAX_SCALE);
                // Scales about the fingers' focus point, so the content under the fingers stays
                // put until apply corrects the bounds.
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        // The view may have no size yet; baseMatrix then stays identity until onLayoutChange calls
        // update again.
        update();
    }

    /**
     * How the image is placed before zooming: CENTER_INSIDE never enlarges it, any other type fits
     * it to the view.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        update();
    }

    /**
     * Places the current drawable again; call after the image changes.
     */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        // The space inside the padding.
        float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
            float width = drawable.getIntrinsicWidth();
            float height = drawable.getIntrinsicHeight();
            // For example, a 1000x500 image in a 500x500 area gives min(0.5, 1) = 0.5, so it shows
            // at 500x250 and moves down 125 to be centred.
            float scale = Math.min(viewWidth / width, viewHeight / height);
            if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
                // Keeps a small image at its own size instead of enlarging it.
                scale = Math.min(scale, 1f);
            }
            baseMatrix.setScale(scale, scale);
            baseMatrix.postTranslate((viewWidth - width * scale) / 2, (viewHeight - height * scale) / 2);
        }
        // The current zoom is kept and checked against the new base.
        apply();
    }

    public void resetScale() {
        zoomMatrix.reset();
        apply();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change of size refits the image; moving the view without resizing it does not.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector sees every event first so it can recognise a pinch; panning is skipped
        // while a pinch is in progress.
        scaleDetector.onTouchEvent(event);
        // Pan follows the centre of all fingers; a change in finger count restarts it.
        float x = 0;
        float y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        int action = event.getActionMasked();
        // Pans only on a move with the same finger count as the previous event; after a finger
        // lifts, the next move only records the new centre.
        if (action == MotionEvent.ACTION_MOVE && count == lastPointerCount && !scaleDetector.isInProgress()) {
            zoomMatrix.postTranslate(x - lastX, y - lastY);
            apply();
        }
        lastX = x;
        lastY = y;
        // ACTION_POINTER_UP still counts the finger that is lifting, so 0 is stored and the next
        // move starts the pan again.
        lastPointerCount = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP ? 0 : count;
        return true;
    }

    private void apply() {
        Drawable drawable = imageView.getDrawable();
        // Bounds are corrected only for a drawable with a size; otherwise the matrices are applied
        // as they are.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // rect becomes the image's shown bounds in view pixels under base and zoom.
            drawMatrix.mapRect(rect);
            float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
            float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            // The correction goes into zoomMatrix itself, so it lasts; drawMatrix is then rebuilt
            // to include it.
            zoomMatrix.postTranslate(boundsShift(rect.left, rect.right, viewWidth), boundsShift(rect.top, rect.bottom, viewHeight));
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    /**
     * Scale factor that keeps current * factor within min..max.
     */
    static float clampFactor(float current, float factor, float min, float max) {
        // current must be non-zero. For example, current 1 with factor 0.8 gives max(1, 0.8) / 1 =
        // 1, so the image never shrinks below the fit.
        return Math.max(min, Math.min(max, current * factor)) / current;
    }

    /**
     * Shift along one side that centres an image spanning start..end when it is smaller than
     * size, or else closes any gap between its edges and the view's.
     */
    static float boundsShift(float start, float end, float size) {
        // Image no larger than the view: start 20 and end 220 in size 500 give (500-200)/2 - 20 =
        // 130, which moves start to 150.
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        // Image larger than the view: a gap on the leading side is closed first, so start 30
        // returns -30.
        if (start > 0) {
            return -start;
        }
        // Otherwise a gap on the trailing side is closed: end 450 in size 500 returns 50.
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
