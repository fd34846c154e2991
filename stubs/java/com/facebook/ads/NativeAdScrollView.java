// Stand-in for the Facebook Audience Network NativeAdScrollView: an empty view (the stand-in manager holds no ads).
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class NativeAdScrollView extends LinearLayout {
    /**
     * The manager and type are ignored here.
     */
    public NativeAdScrollView(Context context, NativeAdsManager manager, NativeAdView.Type type) {
        super(context);
    }
}
