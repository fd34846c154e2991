// Stand-in for the Facebook Audience Network NativeAdsManager: never fills; a load answers the error callback on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {
    // Set only by tests: when true a load answers with the loaded callback instead.
    public static boolean testFill = false;

    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int count) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The cache flag is ignored and nothing is downloaded, unlike the real manager, so only
     * testFill picks which callback runs.
     */
    public void loadAds(NativeAd.MediaCacheFlag cacheFlag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (testFill) {
                    listener.onAdsLoaded();
                } else {
                    listener.onAdError(new AdError());
                }
            }
        });
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }
}
