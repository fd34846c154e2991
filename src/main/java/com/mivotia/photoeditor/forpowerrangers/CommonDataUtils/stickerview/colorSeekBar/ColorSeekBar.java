/*
 * Draws a horizontal gradient bar with a circular thumb and turns a touch's x position into a
 * position of 0..100 and the blended colour at that point. Touches and setColorBarPosition take
 * the same path: clamp the position, redraw, then pass the position, the maximum and colorAt's
 * result for position/100 to the listener. onSizeChanged lays out barRect and the gradient shader
 * that onDraw uses, so the bar appears only once a size is known. The reported colour matches the
 * drawn one because the shader and colorAt spread the same colours evenly.
 */
package com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.colorSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal colour bar running from cool blue through white to warm orange, with a thumb at the
 * picked position (0..100, white at 50). Touching the bar moves the thumb and reports the colour
 * under it.
 */
public class ColorSeekBar extends View {

    /**
     * The shader and colorAt both spread these evenly from left to right, so the middle entry sits
     * at position 50.
     */
    private static final int[] COLORS = {0xFF80B0FF, Color.WHITE, 0xFFFFB060};
    private static final int MAX = 100;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private final float thumbRadius;
    /**
     * Starts in the middle and changes only through setColorBarPosition, which keeps it within
     * 0..MAX.
     */
    private int position = MAX / 2;
    private ColorChangeListener listener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 10dp in pixels; the bar height, the thumb stroke and the wanted view height all derive
        // from it.
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(thumbRadius / 3);
        thumbPaint.setColor(Color.DKGRAY);
    }

    public void setOnColorChangeListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the thumb to position (0..100) and reports the colour there.
     */
    public void setColorBarPosition(int position) {
        // Clamping comes first, so a touch past either end still lands on an end: fraction -0.2
        // gives -20, which becomes 0.
        this.position = Math.max(0, Math.min(MAX, position));
        invalidate();
        if (listener != null) {
            // Runs on every call, even when the position has not changed, and so on every move
            // event of a drag.
            listener.onColorChanged(this.position, MAX, colorAt(COLORS, this.position / (float) MAX));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three thumb radii leave room for the thumb circle above and below the bar; resolveSize
        // lets an exact or smaller limit from the parent win.
        int height = resolveSize((int) (thumbRadius * 3), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float barHeight = thumbRadius;
        // Inset by thumbRadius at each end so the thumb at position 0 or 100 stays inside the
        // padding; the bar is one radius tall and centred vertically.
        barRect.set(getPaddingLeft() + thumbRadius, (h - barHeight) / 2,
                w - getPaddingRight() - thumbRadius, (h + barHeight) / 2);
        // Null positions spread COLORS evenly from barRect.left to barRect.right; CLAMP repeats
        // the end colours outside that span.
        barPaint.setShader(new LinearGradient(barRect.left, 0, barRect.right, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(barRect, barRect.height() / 2, barRect.height() / 2, barPaint);
        // Linear mapping: with left 30 and width 300, position 25 puts the thumb centre at 105.
        float x = barRect.left + barRect.width() * position / MAX;
        canvas.drawCircle(x, barRect.centerY(), thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture once the finger starts to
                // move.
                getParent().requestDisallowInterceptTouchEvent(true);
                // falls through: the press itself picks a colour too
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The fraction falls outside 0..1 when the finger is past the bar;
                // setColorBarPosition clamps the rounded result.
                float fraction = (event.getX() - barRect.left) / barRect.width();
                setColorBarPosition(Math.round(fraction * MAX));
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Colour at fraction (0..1) of a bar whose colours are spread evenly from end to end.
     */
    static int colorAt(int[] colors, float fraction) {
        // Maps the fraction onto the gaps between colours: with three colours, 0.75 becomes 1.5.
        float scaled = Math.max(0f, Math.min(1f, fraction)) * (colors.length - 1);
        // Needs at least two colours. Capping at length-2 keeps index+1 in range at fraction 1:
        // there scaled is 2, so index is 1 and t is 1, which gives exactly the last colour.
        int index = Math.min((int) scaled, colors.length - 2);
        // t is the share of the way to the next colour; in the 0.75 example it is 0.5, so each
        // channel is the average of the second and third colours.
        float t = scaled - index;
        int from = colors[index];
        int to = colors[index + 1];
        return Color.argb(
                Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * t),
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }

    public interface ColorChangeListener {
        void onColorChanged(int progress, int max, int color);
    }
}
