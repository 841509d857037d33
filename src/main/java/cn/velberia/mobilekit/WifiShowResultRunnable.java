/*
 * Runs on the UI thread, posted by WifiHotspotTimerTask, and shows the hotspot result once. When
 * the static hotspotOn flag is set and the activity has started a hotspot but not yet shown it as
 * running, it fills in the status, name and password texts, makes the result layout visible and
 * animates it in. Because hotspotRunning is set first, later ticks skip this block.
 */
package cn.velberia.mobilekit;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import cn.velberia.mobilekit.utils.AppConfig;

final class WifiShowResultRunnable implements Runnable {
	final WifiHotspotTimerTask task;

	WifiShowResultRunnable(WifiHotspotTimerTask wifiHotspotTimerTask) {
		this.task = wifiHotspotTimerTask;
	}

	@Override
	public final void run() {
		if (WifiHotspotActivity.hotspotOn) {
			if (task.activity.hotspotStarted && !task.activity.hotspotRunning) {
				task.activity.hotspotRunning = true;
				task.activity.createText.setText(task.activity.getString(R.string.wificreate));
				// The labels are fixed Chinese text for name and password followed by the shared
				// values, not string resources.
				task.activity.ssidText.setText("名称:  " + WifiHotspotActivity.sharedSsid);
				task.activity.pwdText.setText("密码:  " + WifiHotspotActivity.sharedPassword);
				task.activity.wifiLayout.setVisibility(View.VISIBLE);
				task.activity.createText.setVisibility(View.VISIBLE);
				task.activity.ssidText.setVisibility(View.VISIBLE);
				task.activity.pwdText.setVisibility(View.VISIBLE);
				// The layout slides down from half of AppConfig.screenHeight above its resting
				// place. For example, a screenHeight of 800 gives a start offset of -400.
				task.activity.slideAnim = new TranslateAnimation(0.0f, 0.0f, -AppConfig.screenHeight / 2, 0.0f);
				task.activity.alphaAnim = new AlphaAnimation(0.1f, 1.0f);
				// Type 1 is RELATIVE_TO_SELF, so the layout grows from half its width and 10% of
				// its height.
				task.activity.scaleAnim = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, 1, 0.5f, 1, 0.1f);
				task.activity.roundAnimSet = new AnimationSet(true);
				task.activity.roundAnimSet.addAnimation(task.activity.slideAnim);
				task.activity.roundAnimSet.addAnimation(task.activity.alphaAnim);
				task.activity.roundAnimSet.addAnimation(task.activity.scaleAnim);
				task.activity.roundAnimSet.setDuration(2000);
				task.activity.wifiLayout.startAnimation(task.activity.roundAnimSet);
				// intro1View is shown only while intro1Shown is false; nothing here sets that
				// flag.
				if (!task.activity.intro1Shown) {
					task.activity.intro1View.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
