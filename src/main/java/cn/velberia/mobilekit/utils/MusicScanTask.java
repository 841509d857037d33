/*
 * Scans the external storage root in the background and adds each music file it finds to
 * AppConfig.musicFiles through MusicFileFilter.
 */
package cn.velberia.mobilekit.utils;

import android.os.Environment;

final class MusicScanTask extends BackgroundTask{
	
	final MusicGetService service;

	MusicScanTask(MusicGetService service) {
		super();
		this.service = service;
	}

	protected final Object doInBackground(Object... params) {
		
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			Environment.getExternalStorageDirectory().listFiles(new MusicFileFilter(service , AppConfig.musicFiles));
		return null;
	}
}
