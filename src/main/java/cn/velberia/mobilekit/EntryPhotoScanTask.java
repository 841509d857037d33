/*
 * Background job that walks several folders under external storage and adds the path of each image
 * file to the shared AppConfig.photoPaths list. doInBackground passes each top folder to
 * scanFolder, which recurses into subfolders. Results reach callers only through that list; the
 * task itself returns null.
 */
package cn.velberia.mobilekit;

import android.os.Environment;

import cn.velberia.mobilekit.utils.AppConfig;
import cn.velberia.mobilekit.utils.BackgroundTask;

import java.io.File;

final class EntryPhotoScanTask extends BackgroundTask {
	final WhatsNewActivity activity;

	EntryPhotoScanTask(WhatsNewActivity whatsNewActivity) {
		this.activity = whatsNewActivity;
	}

	// Recursively collects image files below the given folder, skipping thumbnail caches.
	private void scanFolder(String folderPath) {
		File folder = new File(folderPath);
		// A folder that does not exist is skipped. If listFiles returns null, as it does for a
		// non-directory or an unreadable folder, the scan of this path ends.
		if (folder.exists()) {
			File[] files = folder.listFiles();
			if (files == null) {
				return;
			}
			String[] paths = new String[files.length];
			for (int i = 0; i < files.length; i++) {
				File entry = files[i];
				paths[i] = files[i].getPath();
				// Matching is case-insensitive because the name is lower-cased, so PHOTO.JPG
				// counts. No folder named .thumbnails is entered.
				String name = entry.getName().toLowerCase();
				if (entry.isDirectory() && !name.equals(".thumbnails")) {
					scanFolder(entry.getPath());
				} else if ((!name.equals(".thumbnails")) && (
					name.endsWith(".jpeg") || name.endsWith(".jpg") || name.endsWith(".png") 
					|| name.endsWith(".gif") || name.endsWith(".bmp"))) {
					// If add throws, the exception is printed and the loop moves on to the next
					// entry.
					try {
						AppConfig.photoPaths.add(paths[i]);
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected final Object doInBackground(Object... types) {
		String[] folders = {
			Environment.getExternalStorageDirectory().getPath() + "/DCIM", 
			Environment.getExternalStorageDirectory().getPath() + "/pictures", 
			Environment.getExternalStorageDirectory().getPath() + "/Camera", 
			Environment.getExternalStorageDirectory().getPath() + "/download", 
			Environment.getExternalStorageDirectory().getPath() + "/downloads"
		};
		for (int i = 0; i < folders.length; i++) {
			scanFolder(folders[i]);
		}
		return null;
	}
}
