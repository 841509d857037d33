/*
 * Shows image paths in a grid, with thumbnails held in a memory-bounded LRU cache that addBitmap
 * fills. getView only reads the cache and shows a blank cell on a miss. Loading is driven by
 * scroll events, which start a ThumbnailLoadTask for each uncached path in the visible range and
 * track it in pendingTasks. The first onScroll that has visible items while
 * activity.showDetailAllowed is set loads that range and then calls IActivity.disableShowDetail.
 * Later loads happen when scrolling stops, and any scroll movement cancels the pending tasks.
 */
package cn.velberia.mobilekit;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import cn.velberia.mobilekit.utils.StoragePaths;

final class ImageGridAdapter extends ArrayAdapter implements
  AbsListView.OnScrollListener {

  final IActivity activity;

  private LruCache cache;

  private int firstVisible;

  GridView gridView;

  Set<ThumbnailLoadTask> pendingTasks;

  private int visibleCount;

  public ImageGridAdapter(final IActivity a, final Context context,
    final ArrayList o, final GridView g) {
    super(context, 0, o);
    activity = a;
    gridView = g;
    pendingTasks = new HashSet<ThumbnailLoadTask>();
    // This is one eighth of the heap limit, in bytes to match BitmapLruCache.sizeOf; a 64 MB heap
    // gives an 8 MB cache.
    final int maxMemory = (int) Runtime.getRuntime().maxMemory();
    cache = new BitmapLruCache(this, maxMemory / 8);
    gridView.setOnScrollListener(this);
  }

  private Bitmap getCachedBitmap(final String key) {
    return (Bitmap) cache.get(key);
  }

  /**
   * Indexes StoragePaths.cachedFiles rather than the adapter's own list, so grid positions must
   * line up with that list. Any exception, such as a bad index, ends the loop in the catch and
   * skips the rest of the range.
   */
  private void loadRange(final int start, final int count) {
    try {
      for (int i = start; i < start + count; i++) {
        final String path = (String) StoragePaths.cachedFiles.get(i);
        final Bitmap thumbnail = getCachedBitmap(path);
        if (thumbnail == null) {
          final ThumbnailLoadTask thumbnailLoadTask =
            new ThumbnailLoadTask(this);
          pendingTasks.add(thumbnailLoadTask);
          thumbnailLoadTask.execute(new String[] {path});
        } else {
          // Cells are tagged with their path in getView, so a cached bitmap goes only to a cell
          // that still shows that path.
          final ImageView imageView =
            (ImageView) gridView.findViewWithTag(path);
          if ((imageView != null) && (thumbnail != null)) {
            imageView.setImageBitmap(thumbnail);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void addBitmap(final String key, final Bitmap bitmap) {
    // The first bitmap stored under a key is kept, and later ones for the same key are dropped.
    if (cache.get(key) == null) {
      cache.put(key, bitmap);
    }
  }

  @Override
  public final View getView(final int position, final View v,
    final ViewGroup parent) {
    View view = v;
    final String item = (String) getItem(position);
    if (view == null) {
      view =
        LayoutInflater.from(getContext()).inflate(
         R.layout.image_item_lite, null);
    }
    final ImageView imageView =
      (ImageView) view.findViewById(R.id.ItemImage);
    imageView.setTag(item);
    final Bitmap thumbnail = getCachedBitmap(item);
    if (thumbnail != null) {
      imageView.setImageBitmap(thumbnail);
    } else {
      // A recycled cell drops its old bitmap and shows the background color until the load lands.
      imageView.setImageDrawable(null);
      imageView.setBackgroundColor(
        getContext().getResources().getColor(android.R.color.background_light));
    }
    return view;
  }

  @Override
  public final void onScroll(final AbsListView view,
    final int firstVisibleItem, final int visibleItemCount,
    final int totalItemCount) {
    // Saved because onScrollStateChanged gets no positions, and it reloads this range when
    // scrolling stops.
    firstVisible = firstVisibleItem;
    visibleCount = visibleItemCount;
    if (activity.showDetailAllowed && (visibleItemCount > 0)) {
      loadRange(firstVisibleItem, visibleItemCount);
      IActivity.disableShowDetail(activity);
    }
  }

  @Override
  public final void onScrollStateChanged(final AbsListView view,
    final int scrollState) {
    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
      loadRange(firstVisible, visibleCount);
    } else if (pendingTasks != null) {
      for (final Iterator i = pendingTasks.iterator(); i.hasNext();) {
        ((ThumbnailLoadTask) i.next()).cancel(false);
      }
    }
  }
}
