/*
 * Keeps the wifiAni0 fade-out looping while hotspotStarted is true. Each time the animation ends,
 * a fresh fadeout animation is loaded with this same listener and started on the now-visible view.
 * When hotspotStarted is false at an end, the loop stops.
 */
package cn.velberia.mobilekit;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;

final class WifiFadeOutListener implements AnimationListener {
	
	final WifiHotspotActivity activity;

	WifiFadeOutListener(WifiHotspotActivity wifiHotspotActivity) {
		this.activity = wifiHotspotActivity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (activity.hotspotStarted) {
			activity.fadeOutAnim = AnimationUtils.loadAnimation(activity, R.anim.fadeout);
			activity.fadeOutAnim.setAnimationListener(this);
			activity.wifiAni0.setVisibility(View.VISIBLE);
			activity.wifiAni0.startAnimation(activity.fadeOutAnim);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
