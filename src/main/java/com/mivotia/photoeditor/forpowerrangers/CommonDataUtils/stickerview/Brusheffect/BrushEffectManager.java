/*
 * Loads the brush images from assets on demand. getInstance keeps one manager for the process and
 * holds the application context, so no activity stays referenced. getBrushResource decodes a new
 * bitmap on every call and caches nothing.
 */
package com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.Brusheffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * The ten magic brushes. Brush n (0..9) is the image in assets brushthumb/b(n+1).png, the same
 * image its thumbnail shows, and OverlayBrushView stamps it along a stroke.
 */
public class BrushEffectManager {

    private static BrushEffectManager instance;
    private final Context context;

    private BrushEffectManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static BrushEffectManager getInstance(Context context) {
        if (instance == null) {
            instance = new BrushEffectManager(context);
        }
        return instance;
    }

    /**
     * Decodes brush position (0..9). Returns null when the asset cannot be read.
     */
    public Bitmap getBrushResource(int position) {
        try {
            // The asset number is position + 1, so position 0 reads b1.png and position 9 reads
            // b10.png.
            InputStream in = context.getAssets().open("brushthumb/b" + (position + 1) + ".png");
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // Closing in finally releases the stream even when decoding throws.
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
