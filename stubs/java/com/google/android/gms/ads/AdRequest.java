// Stand-in for the Google Mobile Ads AdRequest and its builder.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        // Test devices are ignored: the stand-in never asks a server.
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
