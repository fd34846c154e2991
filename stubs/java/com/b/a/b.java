// Stand-in for the unknown touch library used by IdeaWall: drags and pinch-zooms the view through the app's own MultiTouchListener.
package com.b.a;

import android.content.Context;

import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.touch.MultiTouchListener;

public class b extends MultiTouchListener {
    public b(Context context) {
        super(null);
    }
}
