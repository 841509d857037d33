/*
 * Confirm button of the hotspot dialog: it copies the SSID and password fields into the activity,
 * and if isInputValid accepts them, it restarts the hotspot with those values, swaps the idle
 * animation for the running one and closes the dialog. The values also become the shared static
 * SSID and password that WifiShowResultRunnable displays and the touch listeners compare against.
 */
package cn.velberia.mobilekit;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import cn.velberia.mobilekit.utils.AppConfig;

final class StartHotspotClickListener implements OnClickListener {
	
	private final EditText ssidText;
	private final EditText passwordText;

	final WifiHotspotActivity activity;

	StartHotspotClickListener(WifiHotspotActivity wifiHotspotActivity, EditText ssid, EditText password) {
		this.activity = wifiHotspotActivity;
		this.ssidText = ssid;
		this.passwordText = password;
	}

	@Override
	public final void onClick(View v) {
		activity.ssidInput = ssidText.getText().toString();
		activity.pwdInput = passwordText.getText().toString();
		// If isInputValid rejects the input, nothing changes and the dialog stays open.
		if (WifiHotspotActivity.isInputValid(activity)) {
			// The current hotspot is stopped before openHotspot is called with the new values.
			activity.stopHotspot();
			WifiHotspotActivity.sharedSsid = activity.ssidInput;
			WifiHotspotActivity.sharedPassword = activity.pwdInput;
			activity.hotspotManager.openHotspot(activity.ssidInput, activity.pwdInput);

			// Once set, this stops WifiRoundAnimListener from restarting the idle animation and
			// lets both fade listeners keep looping.
			activity.hotspotStarted = true;

			activity.wifiAniOut.clearAnimation();
			activity.wifiAniOut.setVisibility(View.INVISIBLE);
			activity.wifiAniIn.setVisibility(View.INVISIBLE);
			activity.playIntroAnimation();
			activity.hotspotFrames.start();
			activity.wifiBack.setImageResource(R.drawable.wifiback1);
			// Same entry animation as in WifiShowResultRunnable. The offset is half of
			// AppConfig.screenHeight; for example, 800 gives -400.
			activity.slideAnim = new TranslateAnimation(0.0f, 0.0f, -AppConfig.screenHeight / 2, 0.0f);
			activity.alphaAnim = new AlphaAnimation(0.1f, 1.0f);
			// Type 1 is RELATIVE_TO_SELF, so the layout grows from half its width and 10% of its
			// height.
			activity.scaleAnim = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, 1, 0.5f, 1, 0.1f);
			AnimationSet animSet = new AnimationSet(true);
			animSet.addAnimation(activity.slideAnim);
			animSet.addAnimation(activity.alphaAnim);
			animSet.addAnimation(activity.scaleAnim);
			animSet.setDuration(2000);
			activity.wifiLayout.startAnimation(animSet);
			
			activity.changeDialog.cancel();

			return;
		}
	}
}
