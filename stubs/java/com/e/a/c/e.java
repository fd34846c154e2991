// Stand-in for Universal Image Loader's MemoryCacheUtils under its obfuscated name.
package com.e.a.c;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

public class e {
    // Drops every cached size of the uri from the memory cache.
    public static void a(String uri, MemoryCache memoryCache) {
        MemoryCacheUtils.removeFromCache(uri, memoryCache);
    }
}
