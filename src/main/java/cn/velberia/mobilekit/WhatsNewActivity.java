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

/**
 * Entry screen that gathers device and app details, prepares shared lists, then shows its layout
 * or moves on to the ad screen.
 */
public class WhatsNewActivity extends BaseActivity {
	PushApi infoHolder;
	public static WhatsNewActivity instance;
	public static boolean showWhatsNew = false;
	HttpPostRequest storageInfo;
	String macAddress;
	String versionName;
	String model;
	int appFlag;
	String osVersion;
	String platform = "android";
	public static boolean ready = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static reference lets other classes reach the current instance.
		instance = this;
		SharePageUtil.ensureDirectory(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/mkfile/audiorecorder");
		PackageManager pm = getPackageManager();
		PackageInfo packInfo;
		// A missing package leaves versionName, model, osVersion, macAddress and appFlag unset;
		// onCreate still continues.
		try {
			packInfo = pm.getPackageInfo(getPackageName(), 0);
			versionName = packInfo.versionName;
			model = android.os.Build.MODEL;
			osVersion = android.os.Build.VERSION.RELEASE;

			WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wm.getConnectionInfo();
			macAddress = wifiInfo.getMacAddress();
			appFlag = AppConfig.channelId;
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
		}

		// The load task is only started while AppConfig.statsDisabled is false.
		if (!AppConfig.statsDisabled)
			new LoadWhatsNewTask(this).execute(new Void[0]);

		// Lists are created only when null, so contents from an earlier run are kept.
		if (AppConfig.musicFiles == null) {
			AppConfig.musicFiles = new ArrayList<>();
		}

		if (AppConfig.favoriteItems == null) {
			AppConfig.favoriteItems = new ArrayList<>();
		}

		if (AppConfig.photoPaths == null) {
			AppConfig.photoPaths = new ArrayList<>();
		}

		new ScanImagesTask2(this).execute();

		// A false preference shows this layout; true skips straight to the ad screen.
		showWhatsNew = PrefsUtil.getBoolean(this, "isShowWhatsNew");

		if (!showWhatsNew) {
			setContentView(R.layout.whatsnewlayout);
		} else {
			ExitHelper.openAd(this);
		}
	}

	/**
	 * Back is consumed and does nothing on this screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			res = true;
			break;
		default:
			res = super.onKeyDown(keyCode, event);
			break;
		}
		return res;
	}

}
