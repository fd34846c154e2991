/*
 * Called by MultiTouchListener with each view and event; it returns nothing, so it cannot stop the
 * move that follows.
 */
package com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Receives every touch event that a MultiTouchListener handles, before the view is moved.
 */
public interface TouchCallback {
    void onTouch(View view, MotionEvent event);
}
