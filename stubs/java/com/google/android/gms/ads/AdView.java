// Stand-in for the Google Mobile Ads banner AdView: never fills; a load answers the failure callback on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    // Set only by tests: when true a load answers with the loaded callback instead.
    public static boolean testFill = false;

    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * The unit id and size are ignored here; the real AdView needs both set before loadAd, which
     * this stub never checks.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (testFill) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(3);
                }
            }
        });
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        listener = null;
    }
}
