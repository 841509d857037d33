package cn.velberia.mobilekit.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

/**
 * Cancels the connect timer and ends the wait on RSSI broadcasts, using the status codes returned
 * by ReceiverBase.getWifiStatus.
 */
final class WifiRssiReceiver extends BroadcastReceiver {

	final ReceiverBase wifiAdmin;

	WifiRssiReceiver(ReceiverBase wifiAdmin) {
		this.wifiAdmin = wifiAdmin;
	}

	/**
	 * 接收Wifi信号网络变化信号
	 */

	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
			Log.d("WifiAdmin", "RSSI changed");
			Log.d("WifiAdmin", " intent is " + WifiManager.RSSI_CHANGED_ACTION);

			// The status is read once, so exactly one branch sees it.
			int status = ReceiverBase.getWifiStatus(context);
			if (status == 1) {
				this.wifiAdmin.mTimer.cancel();
				this.wifiAdmin.finishWaiting();

			} else if (status == 2) {
				this.wifiAdmin.mTimer.cancel();
				// Status 2 runs readSsid before finishWaiting, so the change is handled
				// before waiters are released.
				this.wifiAdmin.readSsid();
				this.wifiAdmin.finishWaiting();

			} else if (status == 3) {
				System.out.println("Wifi is setting");
			}
		}
	}
}
