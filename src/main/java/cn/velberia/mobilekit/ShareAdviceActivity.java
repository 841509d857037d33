/*
 * Offers a button that starts a Wi-Fi hotspot and a back image that just closes the screen. The
 * hotspot name is picked at random from five fixed names and the password comes from
 * HotspotManager.newPassword. Both are stored in public static fields along with hotspotStarted,
 * so they outlive this activity. The screen finishes after a three-second pause.
 */
package cn.velberia.mobilekit;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velberia.mobilekit.wifi.HotspotManager;

import java.security.SecureRandom;
import java.util.Random;

public class ShareAdviceActivity extends BaseActivity implements OnClickListener {
	private ImageView backButton;
	private TextView getWifiButton;
	public static boolean hotspotStarted = false;
	public HotspotManager apManager;
	public static String hotspotName;
	public static String hotspotPassword;
	/**
	 * Each name keeps its surrounding double quotes as part of the string.
	 */
	private String[] hotspotNames = { "\"HotSpot_KS\"","\"HotSpot_ICE\"","\"HotSpot_SKY\"","\"HotSpot_WIND\"","\"HotSpot_JOY\"" };

	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		case R.id.img_back:
			finish();
			break;
		case R.id.txt_getwifiap:
			hotspotStarted = true;
			// randomIndex(5) gives 0 to 4, one index for each of the five names.
			hotspotName = hotspotNames[randomIndex(5)];
			hotspotPassword = HotspotManager.newPassword();
			apManager.startHotspot(hotspotName, hotspotPassword);
			try {
				// Blocks the UI thread for three seconds after starting the hotspot, before the
				// screen closes.
				Thread.sleep(3000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shareadvice);
		this.backButton = ((ImageView) findViewById(R.id.img_back));
		this.backButton.setOnClickListener(this);
		this.getWifiButton = ((TextView) findViewById(R.id.txt_getwifiap));
		this.getWifiButton.setOnClickListener(this);
		// Creates the manager once per activity instance. onClick needs it before calling
		// startHotspot.
		if (this.apManager == null) this.apManager = new HotspotManager(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Takes a SecureRandom int, makes it non-negative with Math.abs and reduces it modulo max. For
	 * example, -17 with max 5 gives 17 % 5 = 2.
	 */
	private static int randomIndex(int max) {
		Random rand = new SecureRandom();
		int num = rand.nextInt();
		return Math.abs(num) % max;
	}
}
