// Stand-in for the Google Mobile Ads banner AdView: never fills; a load answers the failure callback on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class e extends FrameLayout {
    // Set only by tests: when true a load answers with the loaded callback instead.
    public static boolean testFill = false;

    private a_2 listener;

    public e(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(d_2 size) {
    }

    public void setAdListener(a_2 listener) {
        this.listener = listener;
    }

    // Load.
    public void a(c_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (testFill) {
                    listener.b();
                } else {
                    listener.a(3);
                }
            }
        });
    }

    // Resume.
    public void b() {
    }

    // Pause.
    public void c() {
    }

    // Destroy.
    public void d() {
        listener = null;
    }
}
