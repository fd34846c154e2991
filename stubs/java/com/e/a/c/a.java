// Stand-in for Universal Image Loader's DiskCacheUtils under its obfuscated name.
package com.e.a.c;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

public class a {
    // Drops the uri from the disk cache.
    public static void a(String uri, DiskCache diskCache) {
        DiskCacheUtils.removeFromCache(uri, diskCache);
    }
}
