package cn.velberia.mobilekit;

import android.graphics.Bitmap;

/**
 * Bitmap cache whose limit is measured in bytes.
 */
final class BitmapCache extends android.support.v4.b.f {
    final ImageGridAdapter3 owner;

    BitmapCache(ImageGridAdapter3 adapter, int maxSize) {
        super(maxSize);
        this.owner = adapter;
    }

    /**
     * Each entry's size is the bitmap's byte count, so maxSize is a byte budget.
     */
    @Override
    protected final int b(Object obj) {
        return ((Bitmap) obj).getByteCount();
    }
}
