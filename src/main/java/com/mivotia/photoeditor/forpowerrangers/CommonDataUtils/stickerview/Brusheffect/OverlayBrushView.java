/*
 * Keeps a list of strokes, each a brush bitmap with its stamp centres. onTouchEvent grows the last
 * stroke, onDraw redraws every stamp of every stroke, and undo and clearDrawing shrink the list. A
 * stroke copies the brush reference at ACTION_DOWN, so setBrush affects only strokes started after
 * it. stampsTo applies the same spacing rule to every move and to the final lift.
 */
package com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.Brusheffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent layer over the picture. While drawingDisabled is false and a brush is chosen, a
 * finger stroke stamps the brush image along its path, one stamp per stamp size of travel. Each
 * stroke keeps the brush it was drawn with.
 */
public class OverlayBrushView extends View {

    /**
     * While true the view takes no touches, so the picture and stickers under it get them.
     */
    public boolean drawingDisabled = true;

    private final List<Stroke> strokes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF dst = new RectF();
    private final float stampSize;
    private Bitmap brush;

    public OverlayBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The spacing is 36 density-independent pixels. At density 2 each stamp is 72 px on its
        // longer side, and stamps sit 72 px apart.
        stampSize = 36 * getResources().getDisplayMetrics().density;
    }

    public void setBrush(Bitmap brush) {
        this.brush = brush;
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            invalidate();
        }
    }

    public void clearDrawing() {
        strokes.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawingDisabled || brush == null) {
            // Returning false on ACTION_DOWN means this view gets no further events of that
            // gesture, so the views below handle it.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Stroke stroke = new Stroke(brush);
                stroke.stamps.add(new PointF(x, y));
                strokes.add(stroke);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // MOVE and UP rely on the ACTION_DOWN branch having added a stroke with one stamp,
                // so the last stroke and its last stamp exist.
                List<PointF> stamps = strokes.get(strokes.size() - 1).stamps;
                // Only whole spacings are added, measured from the newest stamp, so leftover
                // distance carries into the next move. With a stamp at (0,0), spacing 36 and the
                // finger at (100,0), stamps land at x 36 and 72. A next move to (120,0) is
                // measured from 72 and adds one stamp at 108.
                stamps.addAll(stampsTo(stamps.get(stamps.size() - 1), x, y, stampSize));
                invalidate();
                return true;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Stroke stroke : strokes) {
            // The brush keeps its aspect ratio, with its longer side stampSize long.
            float scale = stampSize / Math.max(stroke.brush.getWidth(), stroke.brush.getHeight());
            float halfWidth = stroke.brush.getWidth() * scale / 2;
            float halfHeight = stroke.brush.getHeight() * scale / 2;
            for (PointF p : stroke.stamps) {
                dst.set(p.x - halfWidth, p.y - halfHeight, p.x + halfWidth, p.y + halfHeight);
                canvas.drawBitmap(stroke.brush, null, dst, paint);
            }
        }
    }

    /**
     * Stamp points on the straight line from the last stamp towards (x, y), spacing apart,
     * starting one spacing after the last stamp. Empty when (x, y) is closer than spacing.
     */
    static List<PointF> stampsTo(PointF last, float x, float y, float spacing) {
        List<PointF> points = new ArrayList<>();
        float dx = x - last.x;
        float dy = y - last.y;
        float length = (float) Math.hypot(dx, dy);
        // spacing is positive, so when length is 0 the loop never runs and the division by length
        // is never reached.
        for (float d = spacing; d <= length; d += spacing) {
            points.add(new PointF(last.x + dx * d / length, last.y + dy * d / length));
        }
        return points;
    }

    /**
     * A stroke's brush is fixed when it is created. Its stamps grow only while it is the last
     * stroke in the list.
     */
    private static class Stroke {
        final Bitmap brush;
        final List<PointF> stamps = new ArrayList<>();

        Stroke(Bitmap brush) {
            this.brush = brush;
        }
    }
}
