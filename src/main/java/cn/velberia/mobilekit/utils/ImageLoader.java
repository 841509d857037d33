/*
 * Loads bitmaps from URLs into ImageViews, checking a bounded strong cache and then a static map
 * of soft references that receives evicted bitmaps. display is the entry point. On a miss it
 * either downloads on the caller's thread or starts an ImageLoadTask, depending on mode, and the
 * task hands its result back through putCache. getLoadTask and shouldLoad read the AsyncDrawable
 * on a view to cancel a stale load or skip a duplicate one.
 */
package cn.velberia.mobilekit.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class ImageLoader {
	    // Strong cache, keyed by URL; every access locks on this map. getCachedBitmap moves a hit
	    // to the end by removing and re-inserting it, and past MAX_CACHED entries the one at the
	    // front moves to the soft cache.
	    private HashMap memoryCache;
	    private static final int MAX_CACHED = 20;
		// Static, so every ImageLoader shares it; entries leave only when getCachedBitmap finds
		// their bitmap already collected.
		private static final ConcurrentHashMap softCache = new ConcurrentHashMap(5);
	    
		private Handler handler;
		private Runnable timeoutTask;
		
		private Bitmap placeholder;
		LoadMode mode;
	    
	    /**
	     * Loads asynchronously, each view bound to its newest request, with the given bitmap shown
	     * while loading and after a failure. Ten seconds without a display call empty the strong
	     * cache into the soft one.
	     */
	    public ImageLoader(Bitmap placeholder) {
	    	this.placeholder = placeholder;
	    	mode = LoadMode.CORRECT;
	    	memoryCache = new LinkedHashMap() {
	    		@Override
	    		protected boolean removeEldestEntry(Map.Entry eldest) {
	    			// removeEldestEntry runs after each put. At 21 entries the eldest is demoted
	    			// to softCache and dropped, so the strong map holds at most 20.
	    			if (size() <= MAX_CACHED) {
	    				return false;
	    			}
	    			softCache.put(eldest.getKey(), new SoftReference(eldest.getValue()));
	    			return true;
	    		}
	    	};
	    	// A Handler made with no arguments binds to the constructing thread's Looper, so that
	    	// thread needs one, and timeoutTask runs there.
	    	handler = new Handler();
	    	timeoutTask = new Runnable() {
	    		@Override
	    		public void run() {
	    			synchronized (memoryCache) {
	    				for (Object url : memoryCache.keySet()) {
	    					// get does not reorder an insertion-ordered LinkedHashMap, so reading
	    					// inside the keySet loop is allowed.
	    					softCache.put(url, new SoftReference(memoryCache.get(url)));
	    				}
	    				memoryCache.clear();
	    			}
	    		}
	    	};
	    }
	    
	    
	    // Only null is skipped. The placeholder returned by a failed download is non-null and is
	    // stored under the URL like any image.
	    void putCache(String url, Bitmap bitmap) {
		   if (bitmap != null) {
			 synchronized (memoryCache) {
				 memoryCache.put(url, bitmap);
			 }
		   }
	    }
	    
	    
	    // Returns null when the view is null, when its drawable is no AsyncDrawable (for example
	    // after setImageBitmap replaced it), or when the task was already garbage-collected.
	    static ImageLoadTask getLoadTask(ImageView imageView) {
	        if (imageView != null) {
	        	Drawable curDrawable = imageView.getDrawable();
	            if (curDrawable instanceof AsyncDrawable) {
	                AsyncDrawable down = (AsyncDrawable)curDrawable;
	                return down.getTask();
	            }
	        }
	        return null;
	    }
	    
		
	    // A strong hit is moved to the newest position. A soft hit is returned but not promoted
	    // back to the strong map, and a soft entry whose bitmap was collected is removed.
	    private Bitmap getCachedBitmap(final String url) {
	    	SoftReference localSoftReference;Bitmap localBitmap = null;
			synchronized (memoryCache) {
			  localBitmap = (Bitmap)memoryCache.get(url);
			  if (localBitmap != null) {
			    memoryCache.remove(url);
			    memoryCache.put(url, localBitmap);
			    return localBitmap;
				}
		    }
			localSoftReference = (SoftReference)softCache.get(url);
			if (localSoftReference != null) {
			  localBitmap = (Bitmap)localSoftReference.get();
			  if (localBitmap != null)
			    return localBitmap;
			  softCache.remove(url);
			}
		    return null;
	    }
	    
	    // Returns false only when the view's pending task already has this URL. Because url is
	    // assigned in doInBackground, a task that has not started yet still has a null url and is
	    // cancelled even for the same URL.
	    private static boolean shouldLoad(final String url, final ImageView imageView) {
	        boolean flag = true;
	        ImageLoadTask imageloadtask = getLoadTask(imageView);
	        if (imageloadtask != null) {
	        	String existUrl = imageloadtask.url;
	            if (existUrl == null || !existUrl.equals(url))
	            	imageloadtask.cancel(true);
	            else
	            	flag = false;
	        }
	        return flag;
	    }
	    
	    /**
		 * Creates Bitmap object from HTTP message body.
		 * 
		 * @param url
		 *            URL of bitmap
		 * @return the decoded bitmap, or the placeholder if the request fails
		 */
	    final Bitmap downloadBitmap(final String url) {
	        // NO_ASYNC_TASK downloads with DefaultHttpClient on the caller's thread. The other
	        // modes use an AndroidHttpClient, which the outer finally closes on every path.
	        HttpClient client;
	        if (mode == LoadMode.NO_ASYNC_TASK) {
	        	client = new DefaultHttpClient();
	        } else {
	            client = AndroidHttpClient.newInstance("Android");
	        }
	        HttpGet getRequest = new HttpGet(url);
	        try {
	            HttpResponse response = client.execute(getRequest);
	            final int statusCode = response.getStatusLine().getStatusCode();
	            if (statusCode != HttpStatus.SC_OK) { 
	                return placeholder;
	            }
	            
	            final HttpEntity entity = response.getEntity();
	            if (entity != null) {
	                InputStream inputStream = null;
	                try {
	                    inputStream = entity.getContent(); 
	                    // decodeStream returns null for an undecodable body, so that case yields
	                    // null rather than the placeholder.
	                    final Bitmap bmp = BitmapFactory.decodeStream(new SkipInputStream(inputStream));
	                    return bmp;
	                } finally {
	                    if (inputStream != null) {
	                        inputStream.close();  
	                    }
	                    // consumeContent runs after closing the stream so the entity is fully
	                    // released even when decoding threw.
	                    entity.consumeContent();
	                }
	            }
	        } catch (IOException e) {
	            getRequest.abort();
	        } catch (IllegalStateException e) {
	        	e.printStackTrace();
	            getRequest.abort();
	        } catch (Exception e) {
	        	e.printStackTrace();
	            getRequest.abort();
	        } finally {
	            if ((client instanceof AndroidHttpClient)) {
	                ((AndroidHttpClient) client).close();
	            }
	        }
	        // Reached when the entity is null or after any caught exception.
	        return placeholder;
	    }
	    
	    /**
	     * Loads the image at the given URL and displays it in the ImageView.
	     */
	    public final void display(final String url, final ImageView imageView) {
	    	// Each call restarts the idle timer, so the flush runs only after ten seconds with no
	    	// display call.
	    	handler.removeCallbacks(timeoutTask);
	    	handler.postDelayed(timeoutTask, 10000);
	    	// A null URL is never cached; it takes the placeholder branch below.
	    	Bitmap localBitmap = url == null ? null : this.getCachedBitmap(url);
        	if (localBitmap == null) { 
        		try {
		            if (url == null || url.length() == 0) { 
		            	imageView.setImageBitmap(placeholder);
		                return;
		            }
		            // A false result means this view already awaits the same URL, so nothing new
		            // is started.
		            if (ImageLoader.shouldLoad(url, imageView)) {
		            	switch (mode) {
		            	   case NO_ASYNC_TASK:{
			            		Bitmap bitmap = downloadBitmap(url);
			            		putCache(url, bitmap);
			            		imageView.setImageBitmap(bitmap);
		            		break;
		            	   }
		            	   // No AsyncDrawable is set, so later display calls cannot find or cancel
		            	   // this task, and onPostExecute draws its result whatever the view now
		            	   // shows.
		            	   case NO_DOWNLOADED_DRAWABLE: {
			            		final ImageLoadTask downloadTask = new ImageLoadTask(this, imageView);
			                    downloadTask.execute(new String[]{url});
		            		break;
		            	   }
		            	   case CORRECT: {
			            		final ImageLoadTask downloadTask = new ImageLoadTask(this, imageView);
			                    // The AsyncDrawable goes onto the view before execute so that
			                    // getLoadTask can already see the task when it completes or when
			                    // the view is reused.
			                    final AsyncDrawable downloadedDrawable = new AsyncDrawable(downloadTask, placeholder);
			                    imageView.setImageDrawable(downloadedDrawable);
			                    downloadTask.execute(new String[]{url});
		            		break;
		            	   }
		            	   default:
		            		   break;
		            	}
		            	
		            }
	            } catch (RuntimeException e) {}
        	} else {
        		// Called only for its side effect: a pending task for a different URL is cancelled
        		// before the cached bitmap replaces the AsyncDrawable.
        		ImageLoader.shouldLoad(url, imageView);
        		imageView.setImageBitmap(localBitmap);
        	}
	    }
}
