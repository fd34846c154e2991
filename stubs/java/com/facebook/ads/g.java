// Stand-in for the Facebook Audience Network banner AdView: never fills; a load answers the error callback on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

public class g extends LinearLayout implements a_2 {
    // Set only by tests: when true a load answers with the loaded callback instead.
    public static boolean testFill = false;

    private d listener;

    public g(Context context, String placementId, f size) {
        super(context);
    }

    public void setAdListener(d listener) {
        this.listener = listener;
    }

    // Load.
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (testFill) {
                    listener.a(g.this);
                } else {
                    listener.a(g.this, new c());
                }
            }
        });
    }

    // Destroy.
    public void b() {
        listener = null;
    }
}
