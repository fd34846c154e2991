// Stand-in for the Facebook Audience Network AdSize: the one size the app names.
package com.facebook.ads;

public class f {
    public static final f c = new f();
}
