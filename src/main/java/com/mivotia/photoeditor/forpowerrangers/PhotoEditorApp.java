/*
 * Application subclass that configures the shared ImageLoader singleton at process start.
 */
package com.mivotia.photoeditor.forpowerrangers;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Initialises the shared image loader once, before any screen uses it.
 */
public class PhotoEditorApp extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        // MoreAppsAdapter and StickerAdapter call ImageLoader.getInstance() directly, so they rely
        // on this init with the library's default configuration.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
