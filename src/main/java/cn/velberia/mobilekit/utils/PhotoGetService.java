/*
 * A started, unbound service: on creation it makes sure AppConfig.photoPaths exists, then starts a
 * scan task only when the external storage is mounted.
 */
package cn.velberia.mobilekit.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import java.util.ArrayList;

/**
 * The photo twin of MusicGetService: fills AppConfig.photoPaths from the storage.
 */
public class PhotoGetService extends Service {

	/**
	 * Returns no binder, so the service can only be started, not bound.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// An existing list is kept, so starting the service again does not discard paths already
		// collected.
		if (AppConfig.photoPaths == null)
			AppConfig.photoPaths = new ArrayList();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			new PhotoScanTask(this).execute();
	}
}
