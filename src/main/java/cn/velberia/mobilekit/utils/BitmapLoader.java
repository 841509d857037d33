/*
 * Decodes bitmaps from several sources, each as a static call. The asset, URL and file loaders
 * return null on failure instead of throwing; the resource loader relies on BitmapFactory. The URL
 * loader sets its own timeouts, checks the status, and always closes its client.
 */
package cn.velberia.mobilekit.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.Environment;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * Decodes the bitmaps the views draw, from the assets or from a drawable resource, and loads
 * bitmaps into memory from a URL, the external storage or a file path (位图加载到内存中).
 */
public final class BitmapLoader {

	/**
	 * Decodes an asset such as "menu/854/b0.png"; a missing or unreadable asset gives null.
	 */
	public static Bitmap load(String path, AssetManager assets) {
		// in stays null if open fails, so the finally block closes only a stream that was actually
		// opened.
		InputStream in = null;
		try {
			in = assets.open(path);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static Bitmap load(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

    /**
     * Connect and read timeouts are each 10 seconds, so a dead host gives null after a bounded
     * wait.
     */
    public static final Bitmap loadBitmapFromUrl(final String url) {
        Bitmap bitmap = null;
        final AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
        // 超时设置
        org.apache.http.params.HttpParams httpParams = client.getParams();
        org.apache.http.params.HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        org.apache.http.params.HttpConnectionParams.setSoTimeout(httpParams, 10000);

        HttpGet getRequest = new HttpGet(url);
        try {
            HttpResponse response = client.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();
            // A status other than 200 returns null; the finally block below still closes the
            // client.
            if (statusCode != HttpStatus.SC_OK) {
                return null;
            }

            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                try {
                    inputStream = new SkipInputStream(entity.getContent());
                    bitmap = BitmapFactory.decodeStream(inputStream);// 将流和BitmapFactory.decodeStream结合
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    // consumeContent reads out whatever is left of the body so the connection can
                    // be released.
                    entity.consumeContent();
                }
            }

        } catch (Exception e) {
            // Any failure, including a decode error, aborts the request and gives null.
            getRequest.abort();
            return null;
        } finally {
            if (client != null) {
                client.close();
            }
        }
        return bitmap;
    }
    public static Bitmap loadBitmapFromExternal(String path) {
    	// The path is taken from the external storage root: "a/b.png" gives "<root>/a/b.png".
    	return loadBitmapFromPath(Environment.getExternalStorageDirectory() + "/" + path);
    }
    public static Bitmap loadBitmapFromPath(String path) {
       	Bitmap bm = null;
       	
       	try {
       		// A missing file throws FileNotFoundException, an IOException, so the result is null.
       		FileInputStream fis = new FileInputStream(path);
       		
       		bm = BitmapFactory.decodeStream(fis);
       		fis.close();
       	} catch (IOException e) {
       		e.printStackTrace();
       	}
       	return bm;
       }
}
