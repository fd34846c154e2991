// Stand-in for the Facebook Audience Network NativeAdView: only its view type is used.
package com.facebook.ads;

public class NativeAdView {
    public enum Type {
        HEIGHT_120
    }
}
