// Stand-in for the Facebook Audience Network InterstitialAd: never fills; a load answers the error callback on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class h implements a_2 {
    // Set only by tests: when true a load answers with the loaded callback instead.
    public static boolean testFill = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private i listener;
    private boolean loaded;

    public h(Context context, String placementId) {
    }

    public void a(i listener) {
        this.listener = listener;
    }

    // Load.
    public void a() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                loaded = testFill;
                if (loaded) {
                    listener.a(h.this);
                } else {
                    listener.a(h.this, new c());
                }
            }
        });
    }

    // Destroy.
    public void b() {
        listener = null;
    }

    // Show: the stand-in ad is displayed and dismissed at once.
    public void c() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.d(h.this);
                    listener.e(h.this);
                }
            }
        });
    }
}
