/*
 * Runs one image download for an ImageLoader. doInBackground records the URL and fetches through
 * the owner, then onPostExecute caches the result and sets it on the view if the view still
 * exists.
 */
package cn.velberia.mobilekit.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

final class ImageLoadTask extends BackgroundTask {
	
	private final WeakReference viewRef;
    final ImageLoader owner;
    String url;
    
    public ImageLoadTask(ImageLoader downloader, ImageView imageview) {
        owner = downloader;
        viewRef = new WeakReference(imageview);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        url = ((String[]) params)[0];
        return owner.downloadBitmap(url);
    }
    
    @Override
    protected final void onPostExecute(Object obj) {
    	Bitmap bitmap = (Bitmap)obj;
        // A cancelled result becomes null, which putCache skips, so it is neither cached nor drawn
        // over a live image.
        if (isCancelled())
            bitmap = null;
        owner.putCache(url, bitmap);
        if (viewRef != null) {
            ImageView imageview = (ImageView)viewRef.get();
            ImageLoadTask task;
        	task = ImageLoader.getLoadTask(imageview);
            // In CORRECT mode only the task the view's AsyncDrawable still names may draw, so a
            // late reply for a reused view is dropped.
            if (imageview != null && (this == task || owner.mode != LoadMode.CORRECT)) {
            	imageview.setImageBitmap(bitmap);
            }
        }
    }
}
