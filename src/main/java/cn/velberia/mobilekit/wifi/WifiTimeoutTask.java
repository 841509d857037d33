/*
 * Fires on timeout, logs it, and calls the ReceiverBase's finishWaiting, the same call the RSSI
 * receiver makes for status 1 or 2.
 */
package cn.velberia.mobilekit.wifi;

import android.util.Log;

import java.util.TimerTask;

final class WifiTimeoutTask extends TimerTask {

	final ReceiverBase wifiAdmin;

	WifiTimeoutTask(ReceiverBase wifiAdmin) {
		this.wifiAdmin = wifiAdmin;
	}

	/**
	 * Wifi连接超时任务
	 */
	public final void run() {
		Log.e("WifiAdmin", "timer out!");
		this.wifiAdmin.finishWaiting();
	}
}
