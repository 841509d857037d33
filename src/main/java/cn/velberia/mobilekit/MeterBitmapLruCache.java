/*
 * LRU bitmap cache whose size limit is counted in bytes, so eviction follows memory use rather
 * than entry count.
 */
package cn.velberia.mobilekit;

import android.graphics.Bitmap;

final class MeterBitmapLruCache extends android.support.v4.util.LruCache {

    final MeterImageGridAdapter adapter;

    MeterBitmapLruCache(MeterImageGridAdapter adapter, int maxSize) {
        super(maxSize);
        this.adapter = adapter;
    }

    // Size of a cache entry in bytes
    @Override
    protected final int sizeOf(Object key, Object value) {
        Bitmap bitmap = (Bitmap) value;
        // For example, a bitmap 200 rows high with 800 bytes per row counts as 160000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

}
