/*
 * Checks on each tick whether the Wi-Fi hotspot is on. On success it sets the shared flags, reads
 * the linked code, saves that code with the SSID and password in preferences, and stops itself. On
 * failure it marks the hotspot off in the flags and preferences. onFinish marks it off and stops.
 */
package cn.velberia.mobilekit.wifi;

import android.util.Log;

import cn.velberia.mobilekit.PeriodicWorker;
import cn.velberia.mobilekit.ShareAdviceActivity;
import cn.velberia.mobilekit.WifiHotspotActivity;
import cn.velberia.mobilekit.utils.PrefsUtil;

final class HotspotPoller extends PeriodicWorker {

	final HotspotManager apAdmin;
	private final String ssid;
	private final String password;

	HotspotPoller(HotspotManager apAdmin, String ssid,
			String password) {
		this.apAdmin = apAdmin;
		this.ssid = ssid;
		this.password = password;
	}

	@Override
	public final void onTick() {
		if (HotspotManager.isApEnabled(apAdmin.wifiManager)) {
			Log.v("WifiApAdmin", "Wifi enabled success!");
			WifiHotspotActivity.hotspotOn = true;
			ShareAdviceActivity.hotspotStarted = false;
			HotspotManager.apEnabled = true;
			WifiHotspotActivity.linkedCode = apAdmin.getLinkedCode();					
			PrefsUtil.putInt(apAdmin.context,
					"wifiLinkedCode", WifiHotspotActivity.linkedCode);
			PrefsUtil.putBoolean(apAdmin.context,
					"isWifiHotspotOn", true);
			PrefsUtil.putString(apAdmin.context, "shareApName",
					ssid);
			PrefsUtil.putString(apAdmin.context, "shareApPwd",
					password);				
			// Only the success branch calls stop from onTick.
			this.stop();

		} else {
			Log.v("WifiApAdmin", "Wifi enabled failed!");
			WifiHotspotActivity.hotspotOn = false;
			ShareAdviceActivity.hotspotStarted = false;
			HotspotManager.apEnabled = false;
			PrefsUtil.putBoolean(apAdmin.context,
					"isWifiHotspotOn", false);
		}

	}

	@Override
	public final void onFinish() {
		WifiHotspotActivity.hotspotOn = false;
		ShareAdviceActivity.hotspotStarted = false;
		this.stop();
	}

}
