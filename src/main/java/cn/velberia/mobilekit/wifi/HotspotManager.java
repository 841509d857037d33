package cn.velberia.mobilekit.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import cn.velberia.mobilekit.PeriodicWorker;

import java.security.SecureRandom;

/**
 * Turns the Wi-Fi access point on and off through the platform's hidden access point calls
 * (setWifiApEnabled, or on later platforms startSoftAp and stopSoftAp), then polls until it is up
 * (HotspotPoller), which records it in the preferences.
 */
public class HotspotManager {
	/**
	 * Whether the last poll found the access point up.
	 */
	public static boolean apEnabled = false;
	/**
	 * The poller of the last start, stopped by release.
	 */
	private static PeriodicWorker poller;

	final Context context;
	final WifiManager wifiManager;

	public HotspotManager(Context context) {
		this.context = context;
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public static boolean isApEnabled(WifiManager wifiManager) {
		try {
			// Reflection, since isWifiApEnabled is hidden; any failure reads as off.
			return (Boolean) WifiManager.class.getMethod("isWifiApEnabled").invoke(wifiManager);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Tells the running access point apart: a code from its name and key while it is up, -1 while
	 * it is down. A code saved when it came up matches only while that access point runs.
	 */
	public int getLinkedCode() {
		if (!isApEnabled(wifiManager)) {
			return -1;
		}
		WifiConfiguration config = (WifiConfiguration) callWifi(wifiManager, "getWifiApConfiguration", new Class[0]);
		// Clearing the sign bit keeps the code non-negative, so it is never -1, the code of a down
		// access point; 0 when the configuration cannot be read.
		return config == null ? 0 : (config.SSID + "/" + config.preSharedKey).hashCode() & 0x7fffffff;
	}

	/**
	 * A new key for an access point that this app starts: ten random letters and digits.
	 */
	public static String newPassword() {
		// 32 characters, with l, o, 0 and 1 left out; 10 of them give 32^10, about 10^15 keys.
		String chars = "abcdefghijkmnpqrstuvwxyz23456789";
		SecureRandom random = new SecureRandom();
		char[] password = new char[10];
		for (int i = 0; i < password.length; i++) {
			password[i] = chars.charAt(random.nextInt(chars.length()));
		}
		return new String(password);
	}

	/**
	 * Starts an access point for the share screens; an empty password makes it open.
	 */
	public void startHotspot(String ssid, String password) {
		enable(ssid, password);
		start(new HotspotPoller(this, ssid, password));
	}

	/**
	 * Starts the access point of the hotspot screen; an empty password makes it open.
	 */
	public void openHotspot(String ssid, String password) {
		enable(ssid, password);
		start(new HotspotPoller(this, ssid, password));
	}

	public static void closeHotspot(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// callWifi gives null when setWifiApEnabled fails or is absent, and only then is
		// stopSoftAp tried.
		if (callWifi(wifiManager, "setWifiApEnabled", new Class[] { WifiConfiguration.class, boolean.class }, null, false) == null) {
			callWifi(wifiManager, "stopSoftAp", new Class[0]);
		}
		// Cleared whether or not either call took effect.
		apEnabled = false;
	}

	/**
	 * Stops polling for the last start, so nothing is written after the screen has gone.
	 */
	public static void release(Context context) {
		// Does nothing when no poller runs; the poller is static, so one is shared by all
		// instances.
		if (poller != null) {
			poller.stop();
			poller = null;
		}
	}

	private void enable(String ssid, String password) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = ssid;
		// password must not be null; an empty one gives an open network.
		if (password.length() == 0) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else {
			config.preSharedKey = password;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		// A client connection and an access point cannot run together.
		wifiManager.setWifiEnabled(false);
		// Null comes only when the call itself fails, as when the method is absent; a false result
		// still counts as done.
		if (callWifi(wifiManager, "setWifiApEnabled", new Class[] { WifiConfiguration.class, boolean.class }, config, true) == null) {
			// Platforms without setWifiApEnabled keep the configuration and start a soft access point.
			callWifi(wifiManager, "setWifiApConfiguration", new Class[] { WifiConfiguration.class }, config);
			callWifi(wifiManager, "startSoftAp", new Class[] { WifiConfiguration.class }, config);
		}
	}

	private static void start(PeriodicWorker worker) {
		// The previous poller is stopped first, so only one writes the preferences at a time.
		release(null);
		poller = worker;
		worker.start();
	}

	private static Object callWifi(WifiManager wifiManager, String name, Class[] types, Object... args) {
		try {
			// getMethod finds public methods only; every exception, including one thrown inside
			// the call, becomes null.
			return WifiManager.class.getMethod(name, types).invoke(wifiManager, args);
		} catch (Exception e) {
			return null;
		}
	}
}
