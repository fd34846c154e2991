// Stand-in for the Facebook Audience Network AdError: the stand-ins always report "no fill".
package com.facebook.ads;

/**
 * Holds no error code or message in this stub, unlike the real AdError.
 */
public class AdError {
}
