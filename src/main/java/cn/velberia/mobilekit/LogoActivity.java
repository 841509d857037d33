/*
 * The start-up screen. It records the display size, the dpi and tiered text sizes in static
 * AppConfig and StoragePaths fields for later screens, shows the app version, runs a LogoTimerTask
 * every 30 ms and starts MainService.
 */
package cn.velberia.mobilekit;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.TextView;

import cn.velberia.mobilekit.utils.AppConfig;
import cn.velberia.mobilekit.utils.MainService;
import cn.velberia.mobilekit.utils.StoragePaths;

import java.util.Timer;

public class LogoActivity extends BaseActivity {
	int counter = 0;
	
	TextView versionText;

	Handler handler = new LogoHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.logo);

		versionText = (TextView)findViewById(R.id.txt_version);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		AppConfig.screenWidth = dm.widthPixels;
		AppConfig.screenHeight = dm.heightPixels;
		
		AppConfig.xdpi = dm.xdpi;
		// Three tiers by pixel width: 540 or less gives 30, up to 960 gives 40, and anything wider
		// gives 50, so a 720-wide screen gets 40.
		if (AppConfig.screenWidth <= 540) {
			AppConfig.textSize = 30;
		} else if (AppConfig.screenWidth <= 960) {
			AppConfig.textSize = 40;
		} else {
			AppConfig.textSize = 50;
		}
		// The decibel meter's and the tone generator's texts take the same size tier.
		StoragePaths.soundDbTextSize = StoragePaths.dbTextSize = StoragePaths.labelTextSize = AppConfig.textSize;
		AppConfig.toneTextSize = AppConfig.textSize;
		
		PackageManager pm = this.getPackageManager();
		PackageInfo pi;
		
		try {
			// Looks up this app's own package. On failure the trace is printed and the version
			// text keeps its layout value.
			pi = pm.getPackageInfo(this.getPackageName(), 0);
			versionText.setText("v " + pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		new Timer().scheduleAtFixedRate(new LogoTimerTask(this), 1, 30);
		
		Intent intent = new Intent();
		intent.setClass(this, MainService.class);
		this.startService(intent);
	}
}
