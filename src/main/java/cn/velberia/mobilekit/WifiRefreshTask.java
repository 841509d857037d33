package cn.velberia.mobilekit;

import android.os.Message;

import java.util.TimerTask;

/**
 * Timer tick that asks the UI handler for message 256, which starts the result timer.
 */
final class WifiRefreshTask extends TimerTask {
	
	final WifiHotspotActivity activity;

	WifiRefreshTask(WifiHotspotActivity wifiHotspotActivity) {
		this.activity = wifiHotspotActivity;
	}

	@Override
	public final void run() {
		// obtainMessage sets the handler as the target, so sendToTarget delivers the message to
		// uiHandler.
		Message msg = activity.uiHandler.obtainMessage(256);
		msg.sendToTarget();
	}
}
