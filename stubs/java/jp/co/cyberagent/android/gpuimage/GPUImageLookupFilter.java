// Stand-in for GPUImage's GPUImageLookupFilter: holds the lookup table that the CPU stand-in GPUImage applies.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageLookupFilter {
    Bitmap lookup;

    public void setBitmap(Bitmap lookup) {
        this.lookup = lookup;
    }
}
