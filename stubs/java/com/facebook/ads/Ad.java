// Stand-in for the Facebook Audience Network Ad interface: what listeners receive.
package com.facebook.ads;

public interface Ad {
}
