// Stand-in for the Facebook Audience Network NativeAd: only its media cache flag is used.
package com.facebook.ads;

public class NativeAd {
    public enum MediaCacheFlag {
        ALL
    }
}
