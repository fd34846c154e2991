// Stand-in for the Facebook Audience Network AdListener.
package com.facebook.ads;

public interface d {
    // Loaded.
    void a(a_2 ad);

    // Error.
    void a(a_2 ad, c error);

    // Clicked.
    void b(a_2 ad);

    // Impression logged.
    void c(a_2 ad);
}
