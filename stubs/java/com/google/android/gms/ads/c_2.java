// Stand-in for the Google Mobile Ads AdRequest and its builder.
package com.google.android.gms.ads;

public class c_2 {
    public static class a {
        // Test devices are ignored: the stand-in never asks a server.
        public a b(String deviceId) {
            return this;
        }

        public c_2 a() {
            return new c_2();
        }
    }
}
