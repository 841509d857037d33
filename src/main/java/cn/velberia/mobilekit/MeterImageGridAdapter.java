/*
 * Fills a GridView with image thumbnails and loads them lazily. getView shows a cached bitmap or a
 * blank placeholder and tags each ImageView with its path. When scrolling stops, or on the first
 * scroll report after the activity sets shouldReload, the visible positions of
 * StoragePaths.cachedFiles are walked. Each uncached path gets a MeterThumbnailLoadTask, which
 * fills the cache through putBitmap and then sets the image on the view found by its tag. Tasks
 * are tracked in pendingTasks and cancelled whenever scrolling resumes.
 */
package cn.velberia.mobilekit;

import android.content.Context;
import android.graphics.Bitmap;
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

final class MeterImageGridAdapter extends ArrayAdapter implements AbsListView.OnScrollListener {

    GridView gridView;

    private android.support.v4.util.LruCache bitmapCache;

    /**
     * The last visible range reported by onScroll, reused when the grid goes idle.
     */
    private int firstVisibleItem;

    private int visibleItemCount;

    Set pendingTasks;

    final SoundDetectionActivity activity;

    public MeterImageGridAdapter(SoundDetectionActivity activity, Context context, ArrayList sources,
            GridView gridView) {
        super(context, 0, sources);
        this.activity = activity;
        this.gridView = gridView;
        pendingTasks = new HashSet();
        // One eighth of the heap limit, counted in bytes to match MeterBitmapLruCache's entry size.
        // For example, a 64 MB limit gives an 8 MB cache.
        int cacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
        bitmapCache = new MeterBitmapLruCache(this, cacheSize);
        this.gridView.setOnScrollListener(this);
    }

    private Bitmap getCachedBitmap(String key) {
        return (Bitmap) bitmapCache.get(key);
    }

    /**
     * Walks positions from through from+visibleItemCount-1 in StoragePaths.cachedFiles. Cached
     * bitmaps go straight into the view tagged with their path, and uncached ones start a load
     * task. Any exception, such as an index past the end of the list, ends the whole walk.
     */
    private void loadVisibleThumbnails(int from, int visibleItemCount) {
        String path;
        for (int i = from; i < from + visibleItemCount; i++) {
            try {
                path = (String) StoragePaths.cachedFiles.get(i);
                Bitmap bitmap = getCachedBitmap(path);
                if (bitmap == null) {
                    MeterThumbnailLoadTask task = new MeterThumbnailLoadTask(this);
                    this.pendingTasks.add(task);
                    task.execute(new String[]{path});
                    continue;
                }
                // A view is found only while one carries this path as its tag from getView;
                // otherwise nothing is drawn now.
                ImageView iv = (ImageView) gridView.findViewWithTag(path);
                if (iv == null || bitmap == null) {
                    continue;
                }
                iv.setImageBitmap(bitmap);
            }
            catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Keeps the first bitmap stored for a key and drops later ones, for example when two load
     * tasks finish for the same path.
     */
    public final void putBitmap(String key, Bitmap bitmap) {
        if (getCachedBitmap(key) == null) {
            bitmapCache.put(key, bitmap);
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        String path = (String) getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.image_item, null);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.ItemImage);
        // The tag lets load tasks and loadVisibleThumbnails find this view by its path later.
        iv.setTag(path);
        Bitmap bitmap = getCachedBitmap(path);
        if (bitmap != null) {
            iv.setImageBitmap(bitmap);
        }
        else {
            // Uncached paths get a light background, and no earlier bitmap, until a load task sets
            // theirs.
            iv.setImageDrawable(null);
            iv.setBackgroundColor(getContext().getResources().getColor(android.R.color.background_light));
        }
        return convertView;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        // Loads once on a scroll report that has visible items, then clears the activity's flag,
        // so later loads wait for the idle state.
        if(activity.shouldReload &&  visibleItemCount>0){
            loadVisibleThumbnails(firstVisibleItem, visibleItemCount);
            SoundDetectionActivity.clearReloadFlag(activity);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            loadVisibleThumbnails(firstVisibleItem, visibleItemCount);
        }
        else if (pendingTasks != null) {
            Iterator iterator = pendingTasks.iterator();
            while (iterator.hasNext()) {
                MeterThumbnailLoadTask task = (MeterThumbnailLoadTask) iterator.next();
                task.cancel(false);
            }
        }
    }
}
