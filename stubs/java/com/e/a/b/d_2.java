// Stand-in for Universal Image Loader's ImageLoader under its obfuscated name: hands every call on to the real library (UIL 1.9.5).
package com.e.a.b;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class d_2 {
    private static d_2 instance;
    private final ImageLoader loader;

    private d_2(ImageLoader loader) {
        this.loader = loader;
    }

    // The shared instance.
    public static synchronized d_2 a() {
        if (instance == null) {
            instance = new d_2(ImageLoader.getInstance());
        }
        return instance;
    }

    // Display into the view.
    public void a(String uri, ImageView imageView) {
        loader.displayImage(uri, imageView);
    }

    public void a(String uri, ImageView imageView, com.e.a.b.f.a listener) {
        loader.displayImage(uri, imageView, forward(listener));
    }

    // Load without a view.
    public void a(String uri, com.e.a.b.f.a listener) {
        loader.loadImage(uri, forward(listener));
    }

    // Cancel the view's pending display.
    public void a(ImageView imageView) {
        loader.cancelDisplayTask(imageView);
    }

    public MemoryCache b() {
        return loader.getMemoryCache();
    }

    public DiskCache d() {
        return loader.getDiskCache();
    }

    public void c() {
        loader.clearMemoryCache();
    }

    public void e() {
        loader.clearDiskCache();
    }

    public void f() {
        loader.clearDiscCache();
    }

    private static ImageLoadingListener forward(final com.e.a.b.f.a listener) {
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                listener.a(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.a(imageUri, view, new com.e.a.b.a.b(failReason));
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.a(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                listener.b(imageUri, view);
            }
        };
    }
}
