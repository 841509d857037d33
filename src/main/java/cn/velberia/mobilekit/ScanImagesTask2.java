package cn.velberia.mobilekit;

import android.os.Environment;

import cn.velberia.mobilekit.utils.AppConfig;
import cn.velberia.mobilekit.utils.BackgroundTask;

import java.io.File;

/**
 * Background task that fills AppConfig.photoPaths with image files found under a fixed set of
 * external-storage folders.
 */
final class ScanImagesTask2 extends BackgroundTask {
	final WhatsNewActivity activity;

	ScanImagesTask2(WhatsNewActivity whatsNewActivity) {
		this.activity = whatsNewActivity;
	}

	// Recursively collects image files below the given folder, skipping thumbnail caches.
	private void scanFolder(String same) {
		File astore = new File(same);
		if (astore.exists()) {
			File[] menu = astore.listFiles();
			if (menu == null) {
				return;
			}
			String[] maliciousapps = new String[menu.length];
			for (int i = 0; i < menu.length; i++) {
				File tempFolder = menu[i];
				maliciousapps[i] = menu[i].getPath();
				String tempName = tempFolder.getName().toLowerCase();
				// A directory named ".thumbnails" is never descended into. The name is lowercased
				// first, so ".Thumbnails" is skipped too.
				if (tempFolder.isDirectory() && !tempName.equals(".thumbnails")) {
					scanFolder(tempFolder.getPath());
				} else if ((!tempName.equals(".thumbnails")) && (
					tempName.endsWith(".jpeg") || tempName.endsWith(".jpg") || tempName.endsWith(".png") 
					|| tempName.endsWith(".gif") || tempName.endsWith(".bmp"))) {
					try {
						// Paths are only ever appended, so running the scan twice adds the same
						// path twice.
						AppConfig.photoPaths.add(maliciousapps[i]);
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
