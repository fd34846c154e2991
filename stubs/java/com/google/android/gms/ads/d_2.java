// Stand-in for the Google Mobile Ads AdSize: the two sizes the app names.
package com.google.android.gms.ads;

public class d_2 {
    public static final d_2 a = new d_2();
    public static final d_2 g = new d_2();
}
