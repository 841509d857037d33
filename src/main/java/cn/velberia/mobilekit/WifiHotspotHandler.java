package cn.velberia.mobilekit;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for the hotspot activity. Message 256 starts the result timer.
 */
final class WifiHotspotHandler extends Handler {
	
	final WifiHotspotActivity activity;

	WifiHotspotHandler(WifiHotspotActivity wifiHotspotActivity) {
		this.activity = wifiHotspotActivity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		// WifiRefreshTask posts this code, so both places must use the same value.
		case 256:
			activity.startResultTimer();
			break;
		}
	}
}
