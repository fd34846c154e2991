// Stand-in for the Facebook Audience Network NativeAdsManager: never fills; a load answers the error callback on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class q {
    // Set only by tests: when true a load answers with the loaded callback instead.
    public static boolean testFill = false;

    private a listener;

    public q(Context context, String placementId, int count) {
    }

    public void a(a listener) {
        this.listener = listener;
    }

    // Load.
    public void a(m.b cacheFlag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (testFill) {
                    listener.a();
                } else {
                    listener.a(new c());
                }
            }
        });
    }

    public interface a {
        // Loaded.
        void a();

        // Error.
        void a(c error);
    }
}
