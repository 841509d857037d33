/*
 * Fills AppConfig.musicFiles by starting a MusicScanTask when external storage is mounted.
 * onDestroy empties the list and starts the service again, which creates it anew and runs a fresh
 * scan.
 */
package cn.velberia.mobilekit.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import java.util.ArrayList;

public class MusicGetService extends Service {

	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (AppConfig.musicFiles == null)
			AppConfig.musicFiles = new ArrayList();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			new MusicScanTask(this).execute();
	}

	public void onDestroy() {
		super.onDestroy();
		AppConfig.musicFiles.clear();
		Intent intent = new Intent();
		intent.setClass(this, MusicGetService.class);
		startService(intent);
	}
}
