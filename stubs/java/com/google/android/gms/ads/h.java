// Stand-in for the Google Mobile Ads InterstitialAd: never fills; a load answers the failure callback on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class h {
    // Set only by tests: when true a load answers with the loaded callback instead.
    public static boolean testFill = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private a_2 listener;
    private boolean loading;
    private boolean loaded;

    public h(Context context) {
    }

    // Ad unit id.
    public void a(String adUnitId) {
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    // Load. The answer is posted, so a listener set right after this call still hears it.
    public void a(c_2 request) {
        loading = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = testFill;
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.b();
                } else {
                    listener.a(3);
                }
            }
        });
    }

    // Is loaded.
    public boolean a() {
        return loaded;
    }

    // Is loading.
    public boolean b() {
        return loading;
    }

    // Show: the stand-in ad closes at once.
    public void c() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.c();
                }
            }
        });
    }
}
