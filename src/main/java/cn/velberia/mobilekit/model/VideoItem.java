package cn.velberia.mobilekit.model;

import android.graphics.Bitmap;

/**
 * A video from the media store; its display name is the item's title.
 */
public class VideoItem extends MediaItem {

	/**
	 * The display name is stored as the title, which getTitle returns.
	 */
	public void setName(String name) {
		title = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}
}
