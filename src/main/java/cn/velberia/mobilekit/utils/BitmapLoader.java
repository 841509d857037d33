package cn.velberia.mobilekit.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the bitmaps the views draw, from the assets or from a drawable resource.
 */
public final class BitmapLoader {

	/**
	 * Decodes an asset such as "menu/854/b0.png"; a missing or unreadable asset gives null.
	 */
	public static Bitmap load(String path, AssetManager assets) {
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
}
