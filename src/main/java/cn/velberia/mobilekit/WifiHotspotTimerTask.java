/*
 * Timer tick that posts WifiShowResultRunnable through the activity's runOnUiThread, since that
 * runnable changes views, which must happen on the UI thread.
 */
package cn.velberia.mobilekit;

import java.util.TimerTask;

final class WifiHotspotTimerTask extends TimerTask {
	
	final WifiHotspotActivity activity;

	WifiHotspotTimerTask(WifiHotspotActivity wifiHotspotActivity) {

		this.activity = wifiHotspotActivity;
	}

	@Override
	public final void run() {
		activity.runOnUiThread(new WifiShowResultRunnable(this));
	}
}
