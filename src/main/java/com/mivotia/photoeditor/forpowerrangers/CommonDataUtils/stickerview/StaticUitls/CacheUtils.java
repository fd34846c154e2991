/*
 * Holds one banner AdView in static fields for the whole process, with adLoaded tracking the last
 * load result through its listener. requestAd must run before getAdView, pauseAdView or
 * resumeAdView, which use the view without a null check. destroyAdView clears both fields, so the
 * next requestAd starts the cycle again.
 */
package com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * One banner ad view kept for the whole app, so each screen shows the same loaded banner instead
 * of loading its own.
 */
public class CacheUtils {

    private static AdView adView;
    private static boolean adLoaded = false;

    /**
     * Builds the view on first use, on the application context, and asks for an ad.
     */
    public static void requestAd(Context context) {
        if (adView == null) {
            // Building the view on the application context means the long-lived static view keeps
            // no activity alive.
            adView = new AdView(context.getApplicationContext());
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            adView.setAdSize(AdSize.BANNER);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adLoaded = false;
                }

                @Override
                public void onAdLoaded() {
                    adLoaded = true;
                }
            });
        }
        // Each call asks for a new ad, also on an existing view. adLoaded keeps the previous
        // result until the listener reports the new one.
        adView.loadAd(new AdRequest.Builder().addTestDevice(MediaSaver.firstDeviceId).addTestDevice(MediaSaver.secondDeviceId).addTestDevice(MediaSaver.thirdDeviceId).build());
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
        // A view can have only one parent, and adding it to another while still attached throws
        // IllegalStateException, so the view is detached first.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        return adView;
    }

    public static void pauseAdView(Context context) {
        adView.pause();
    }

    public static void resumeAdView(Context context) {
        adView.resume();
    }

    /**
     * Drops the view; the next requestAd builds a new one. Nothing happens when there is none.
     */
    public static void destroyAdView(Context context) {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        // Runs even when there was no view, so isAdLoaded reports false after any destroy.
        adLoaded = false;
    }
}
