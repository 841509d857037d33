/*
 * LRU cache for the photo grid adapter's bitmaps in which each entry weighs its bitmap's byte
 * count, so maxSize is a budget in bytes.
 */
package cn.velberia.mobilekit;

import android.graphics.Bitmap;

final class BitmapCache extends android.support.v4.util.LruCache {
    final SharePhotoGridAdapter owner;

    BitmapCache(SharePhotoGridAdapter adapter, int maxSize) {
        super(maxSize);
        this.owner = adapter;
    }

    @Override
    protected final int sizeOf(Object key, Object obj) {
        return ((Bitmap) obj).getByteCount();
    }
}
