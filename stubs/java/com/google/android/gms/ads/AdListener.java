// Stand-in for the Google Mobile Ads AdListener: empty callbacks the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    // Not sent by this stand-in.
    public void onAdOpened() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    // Sent when a shown ad closes.
    public void onAdClosed() {
    }
}
