// Stand-in for GPUImage's GPUImage renderer: applies the lookup filter on the CPU, because the host has no OpenGL.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private Bitmap image;
    private GPUImageLookupFilter filter;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setFilter(GPUImageLookupFilter filter) {
        this.filter = filter;
    }

    /**
     * Standard 512x512 lookup (8x8 tiles of 64x64): blue picks the tile (nearest), red and green
     * the x and y inside it. A table decoded at another size is scaled to it. Alpha is kept.
     */
    public Bitmap getBitmapWithFilterApplied() {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        Bitmap lookup = filter.lookup;
        int lw = lookup.getWidth();
        int lh = lookup.getHeight();
        int[] table = new int[lw * lh];
        lookup.getPixels(table, 0, lw, 0, 0, lw, lh);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xFF;
            int g = (p >> 8) & 0xFF;
            int b = p & 0xFF;
            // Only the nearest tile is used, whereas the real lookup shader blends the two
            // neighbouring tiles by the blue fraction, so colours can differ slightly.
            int tile = b * 63 / 255;
            int x = (tile % 8) * 64 + r * 63 / 255;
            int y = (tile / 8) * 64 + g * 63 / 255;
            int c = table[(y * lh / 512) * lw + x * lw / 512];
            pixels[i] = (p & 0xFF000000) | (c & 0x00FFFFFF);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }
}
