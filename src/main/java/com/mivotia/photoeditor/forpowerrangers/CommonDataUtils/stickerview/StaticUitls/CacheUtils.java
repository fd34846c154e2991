package com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e;

/**
 * One banner ad view kept for the whole app, so each screen shows the same loaded banner instead
 * of loading its own.
 */
public class CacheUtils {

    private static e adView;
    private static boolean adLoaded = false;

    /**
     * Builds the view on first use, on the application context, and asks for an ad.
     */
    public static void requestAd(Context context) {
        if (adView == null) {
            adView = new e(context.getApplicationContext());
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            adView.setAdSize(d_2.a);
            adView.setAdListener(new a_2() {
                @Override
                public void a(int errorCode) {
                    adLoaded = false;
                }

                @Override
                public void b() {
                    adLoaded = true;
                }
            });
        }
        adView.a(new c_2.a().b(MediaSaver.firstDeviceId).b(MediaSaver.secondDeviceId).b(MediaSaver.thirdDeviceId).a());
    }

    public static boolean isAdLoaded(Context context) {
        return adLoaded;
    }

    public static boolean hasAdView(Context context) {
        return adView != null;
    }

    /**
     * The view is taken out of the screen that showed it last, so the caller can add it.
     */
    public static View getAdView(Context context) {
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        return adView;
    }

    public static void pauseAdView(Context context) {
        adView.c();
    }

    public static void resumeAdView(Context context) {
        adView.b();
    }

    /**
     * Drops the view; the next requestAd builds a new one. Nothing happens when there is none.
     */
    public static void destroyAdView(Context context) {
        if (adView != null) {
            adView.d();
            adView = null;
        }
        adLoaded = false;
    }
}
