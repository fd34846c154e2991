// Stand-in for Universal Image Loader's ImageLoadingListener under its obfuscated name (called by com.e.a.b.d_2).
package com.e.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

public abstract class a {
    // Started.
    public void a(String imageUri, View view) {
    }

    // Complete.
    public void a(String imageUri, View view, Bitmap loadedImage) {
    }

    // Failed.
    public void a(String imageUri, View view, com.e.a.b.a.b failReason) {
    }

    // Cancelled.
    public void b(String imageUri, View view) {
    }
}
