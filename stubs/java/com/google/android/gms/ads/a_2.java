// Stand-in for the Google Mobile Ads AdListener: empty callbacks the app overrides.
package com.google.android.gms.ads;

public abstract class a_2 {
    // Not sent by this stand-in.
    public void a() {
    }

    // Failed to load.
    public void a(int errorCode) {
    }

    // Loaded.
    public void b() {
    }

    // Closed after show.
    public void c() {
    }
}
