/*
 * Entry screen that prepares shared app state and then either shows the what's-new layout or moves
 * straight to the ad screen. onCreate records this instance, makes sure the audio recorder folder
 * exists, and gathers the version, device model, OS release, Wi-Fi MAC and channel id. It then
 * starts a boot push task unless stats are disabled, creates any missing AppConfig lists and
 * starts a photo scan. The back key is swallowed.
 */
package cn.velberia.mobilekit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;

import cn.velberia.mobilekit.share.SharePageUtil;
import cn.velberia.mobilekit.utils.AppConfig;
import cn.velberia.mobilekit.utils.HttpPostRequest;
import cn.velberia.mobilekit.utils.PrefsUtil;
import cn.velberia.mobilekit.utils.PushApi;

import java.util.ArrayList;

public class WhatsNewActivity extends BaseActivity {
	PushApi pushApi;
	public static WhatsNewActivity instance;
	public static boolean whatsNewShown = false;
	HttpPostRequest bootPushRequest;
	String macAddress;
	String versionName;
	String model;
	int channelId;
	String osVersion;
	String platform = "android";
	public static boolean ready = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		SharePageUtil.ensureDirectory(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/mkfile/audiorecorder");
		PackageManager pm = getPackageManager();
		PackageInfo packInfo;
		// A missing package leaves versionName, model, osVersion, macAddress and channelId unset;
		// onCreate still continues.
		try {
			packInfo = pm.getPackageInfo(getPackageName(), 0);
			versionName = packInfo.versionName;
			model = android.os.Build.MODEL;
			osVersion = android.os.Build.VERSION.RELEASE;

			WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wm.getConnectionInfo();
			macAddress = wifiInfo.getMacAddress();
			channelId = AppConfig.channelId;
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
		}

		// The boot push is only sent while AppConfig.statsDisabled is false.
		if (!AppConfig.statsDisabled)
			new BootPushTask(this).execute(new Void[0]);

		// Each shared list is created only when null, so lists already filled earlier in the
		// process are kept.
		if (AppConfig.musicFiles == null) {
			AppConfig.musicFiles = new ArrayList<>();
		}

		if (AppConfig.favoriteItems == null) {
			AppConfig.favoriteItems = new ArrayList<>();
		}

		if (AppConfig.photoPaths == null) {
			AppConfig.photoPaths = new ArrayList<>();
		}

		new EntryPhotoScanTask(this).execute();

		// The stored isShowWhatsNew flag decides the route: false shows the layout here, and true
		// opens the ad screen.
		whatsNewShown = PrefsUtil.getBoolean(this, "isShowWhatsNew");

		if (!whatsNewShown) {
			setContentView(R.layout.whatsnewlayout);
		} else {
			Navigator.openAd(this);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed and does nothing, so this screen cannot be left with the back key.
			res = true;
			break;
		default:
			res = super.onKeyDown(keyCode, event);
			break;
		}
		return res;
	}

}
