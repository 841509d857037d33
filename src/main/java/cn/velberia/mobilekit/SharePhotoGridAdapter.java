/*
 * Shows photo thumbnails in a grid from an in-memory LRU cache, and starts SharePhotoThumbnailTask
 * only for paths in the visible range that are not cached. It listens to its own grid's scrolling.
 * The first nonzero visible range and every stop trigger loading, and any other scroll state
 * cancels the tasks started so far.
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

import cn.velberia.mobilekit.utils.AppConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

final class SharePhotoGridAdapter extends ArrayAdapter implements AbsListView.OnScrollListener {

    final FastShareActivity activity;
    private int firstVisible;
    private boolean firstLoad;
    private LruCache imageCache;
    GridView grid;
    Set pendingTasks;
    private int visibleCount;

    public SharePhotoGridAdapter(FastShareActivity activity, Context context, ArrayList paths, GridView grid) {
	super(context, 0, paths);
	this.activity = activity;
	firstLoad = true;
	this.grid = grid;
	pendingTasks = new HashSet();
	final int maxMemory = (int) Runtime.getRuntime().maxMemory();
	// The cache gets one eighth of the heap limit, so 268435456 gives 33554432.
	int cacheSize = maxMemory / 8;
	imageCache = new BitmapCache(this, cacheSize);
	grid.setOnScrollListener(this);
    }

    private Bitmap getBitmap(String url) {
	return (Bitmap) imageCache.get(url);
    }

    private void loadVisibleImages(int firstVisibleItem, int visibleItemCount) {
	int i;
	try {
	    i = firstVisibleItem;
	    Object obj = null;
	    for (; i < firstVisibleItem + visibleItemCount; i++) {
		String url;
		// Indexes AppConfig.photoPaths, the same list ShareModeClickListener passes in. An index
		// past its end throws, and the catch below skips the rest of the range.
		url = (String) AppConfig.photoPaths.get(i);
		Bitmap bitmap = getBitmap(url);
		if (bitmap == null) {
		    obj = new SharePhotoThumbnailTask(this);
		    pendingTasks.add(obj);
		    ((SharePhotoThumbnailTask) (obj)).execute(new String[] { url });
		} else {
		    // A cached bitmap goes straight into the ImageView whose tag is this path. A row that
		    // is not on screen gives null and is left alone.
		    obj = (ImageView) grid.findViewWithTag(url);
		    if (obj != null && bitmap != null) {
			((ImageView) (obj)).setImageBitmap(bitmap);
		    }
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}

    }

    public final void addBitmap(String url, Bitmap bitmap) {
	// The first bitmap stored for a path wins, and later ones are dropped.
	if (getBitmap(url) == null) {
	    imageCache.put(url, bitmap);
	}
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup) {
	String url = (String) getItem(position);
	ImageView iv;
	View itemView;
	if (convertView == null) {
	    itemView = LayoutInflater.from(getContext()).inflate(R.layout.share_image_item, null);
	} else {
	    itemView = convertView;
	}
	iv = (ImageView) itemView.findViewById(R.id.ItemImage);
	// The tag ties this view to its path, so loadVisibleImages can find it with findViewWithTag.
	iv.setTag(url);
	Bitmap bitmap = getBitmap(url);
	if (bitmap != null) {
	    iv.setImageBitmap(bitmap);
	} else {
	    iv.setImageResource(R.drawable.share_image_icon);
	}
	return itemView;
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	firstVisible = firstVisibleItem;
	visibleCount = visibleItemCount;
	// firstLoad makes the initial fill happen once, when the grid first reports visible rows.
	// Later loads wait for scrolling to stop.
	if (firstLoad && visibleItemCount > 0) {
	    loadVisibleImages(firstVisibleItem, visibleItemCount);
	    firstLoad = false;
	}
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
	if (scrollState == SCROLL_STATE_IDLE) {
	    loadVisibleImages(firstVisible, visibleCount);
	    return;
	}

	if (pendingTasks != null) {
	    SharePhotoThumbnailTask task;
	    // The loop assigns each task in its body and cancels it in the update step, so every
	    // pending task gets cancel(false) while scrolling.
	    for (Iterator iterator = pendingTasks.iterator(); iterator.hasNext(); task.cancel(false)) {
		task = (SharePhotoThumbnailTask) iterator.next();
	    }

	}
    }
}
