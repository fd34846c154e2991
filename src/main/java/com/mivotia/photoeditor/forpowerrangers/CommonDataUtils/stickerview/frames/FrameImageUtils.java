package com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.frames;

import android.content.Context;

import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.UriUtils;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.model.FrameItem;

import java.io.File;
import java.io.IOException;

/**
 * Uri strings for the image loaders.
 */
public class FrameImageUtils {

    public static String getImageUri(Context context, FrameItem item) {
        // The path is used as it stands, so it must already be absolute.
        return "file://" + item.imagePath;
    }

    /**
     * Not every loader opens assets, so the sticker asset folder/name is copied once into the
     * cache folder and the copy's file Uri is returned. The folder may end in "/" or not.
     */
    public static String getStickerPath(Context context, String folder, String name) {
        // Folder "stickers" or "stickers/" with name "a.png" both give "stickers/a.png", which is
        // used both as the asset path and as the path under the cache directory.
        String assetPath = folder.endsWith("/") ? folder + name : folder + "/" + name;
        File file = new File(context.getCacheDir(), assetPath);
        // A cached copy that exists is reused as it is, without comparing it to the asset.
        if (!file.exists()) {
            // Creates the subfolders that assetPath names under the cache directory.
            file.getParentFile().mkdirs();
            try {
                UriUtils.copyToFile(context.getAssets().open(assetPath), file);
            } catch (IOException e) {
                // A failed copy is only logged, and the Uri is returned anyway.
                Logger.logException(e);
            }
        }
        return "file://" + file.getAbsolutePath();
    }
}
