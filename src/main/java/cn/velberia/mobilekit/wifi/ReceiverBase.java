package cn.velberia.mobilekit.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Timer;

/**
 * Waits for the Wi-Fi connection to settle: register() listens to RSSI broadcasts and starts a
 * ten second timeout; whichever ends first ends the wait. Subclasses say how a receiver is
 * unregistered from their screen.
 */
public abstract class ReceiverBase {
	final Context context;
	private final WifiManager wifiManager;
	private BroadcastReceiver receiver;
	private String ssid = "";
	Timer mTimer;

	public ReceiverBase(Context context) {
		this.context = context;
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public abstract void unregister(BroadcastReceiver receiver);

	public final void register() {
		// The network is read before listening, so getSsid has a value even if no broadcast
		// arrives.
		readSsid();
		receiver = new WifiRssiReceiver(this);
		context.registerReceiver(receiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
		mTimer = new Timer();
		// After 10,000 ms the timeout task runs; whichever of it and the receiver comes first ends
		// the wait.
		mTimer.schedule(new WifiTimeoutTask(this), 10000);
	}

	/**
	 * 1 when connected to a network, 2 when Wi-Fi is on without a connection, 3 while it is being
	 * switched, 0 when it is off.
	 */
	public static int getWifiStatus(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		switch (wifiManager.getWifiState()) {
		case WifiManager.WIFI_STATE_ENABLED:
			WifiInfo info = wifiManager.getConnectionInfo();
			// A network id of -1 means Wi-Fi is on but joined to no network.
			return info != null && info.getNetworkId() != -1 ? 1 : 2;
		case WifiManager.WIFI_STATE_ENABLING:
		case WifiManager.WIFI_STATE_DISABLING:
			return 3;
		default:
			return 0;
		}
	}

	/**
	 * Reads the name of the network the device is on, without its quotes; empty when on none.
	 */
	public final void readSsid() {
		WifiInfo info = wifiManager.getConnectionInfo();
		String name = info == null ? null : info.getSSID();
		// The platform reports UTF-8 names in quotes: "\"Home\"" becomes Home; UNKNOWN_SSID counts
		// as none.
		ssid = name == null || name.equals(WifiManager.UNKNOWN_SSID) ? "" : name.replace("\"", "");
	}

	/**
	 * Ends the wait: the connection is read once more and the receiver unregistered.
	 */
	public final synchronized void finishWaiting() {
		// Synchronized with the null check, so when the timer and the receiver arrive together the
		// receiver is unregistered once; later calls do nothing.
		if (receiver != null) {
			readSsid();
			unregister(receiver);
			receiver = null;
		}
	}

	public final String getSsid() {
		return ssid;
	}
}
