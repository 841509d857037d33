package cn.velberia.mobilekit.model;

import android.graphics.Bitmap;

/**
 * A media file in a share list: its title, thumbnail and path.
 */
public class MediaItem {
	/**
	 * Package-private, so subclasses in this package such as VideoItem can fill them.
	 */
	String title;
	Bitmap thumbnail;
	String path;

	public String getTitle() {
		return title;
	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}

	public String getPath() {
		return path;
	}
}
