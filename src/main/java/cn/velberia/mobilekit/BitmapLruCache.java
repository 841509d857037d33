/*
 * Bounds the thumbnail cache by memory rather than entry count: each entry is measured in bytes,
 * matching ImageGridAdapter's byte limit of one eighth of the heap.
 */
package cn.velberia.mobilekit;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache {

  final ImageGridAdapter owner;

  BitmapLruCache(final ImageGridAdapter outer, final int maxSize) {
    super(maxSize);
    owner = outer;
  }

  // Entry size is the bitmap's byte count.
  @Override
  protected final int sizeOf(final Object key, final Object value) {
    final Bitmap bitmap = (Bitmap) value;
    // For example, 400 row bytes times 100 rows counts as 40,000.
    return bitmap.getRowBytes() * bitmap.getHeight();
  }
}
