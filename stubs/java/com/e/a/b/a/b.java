// Stand-in for Universal Image Loader's FailReason under its obfuscated name: wraps the real one.
package com.e.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class b {
    public final FailReason reason;

    public b(FailReason reason) {
        this.reason = reason;
    }
}
