/*
 * Builds a translucent full-size layer with a centred ProgressBar once, in the constructor, then
 * adds it to the activity's content view on show and removes it on hide. Whether it is showing is
 * read from the layer's parent, so show and hide can be called in any order and repeated.
 */
package com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.progressview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Indeterminate spinner laid over the whole content of an activity. While it shows, the dimmed
 * layer under it takes every touch, so the screen below cannot be used.
 */
public class ProgressView {

    private final Activity activity;
    private final FrameLayout layer;
    private final ProgressBar progressBar;

    public ProgressView(Activity activity) {
        this.activity = activity;
        layer = new FrameLayout(activity);
        // Alpha 64 of 255 dims the screen below by about a quarter.
        layer.setBackgroundColor(Color.argb(64, 0, 0, 0));
        // Clickable, so the layer uses up touches instead of passing them to the views below.
        layer.setClickable(true);
        progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        layer.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setColor(int color) {
        // SRC_IN paints the spinner's drawable in the given colour and keeps its shape.
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Shows the spinner; a second call while it shows changes nothing.
     */
    public void show() {
        if (layer.getParent() == null) {
            // Added as the last child, so it draws above the content already there.
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.addView(layer, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void hide() {
        if (layer.getParent() != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
    }
}
