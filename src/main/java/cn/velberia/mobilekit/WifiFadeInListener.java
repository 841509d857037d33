/*
 * Keeps the wifiAni1 fade-in looping while hotspotStarted is true. Each time the animation ends, a
 * fresh fadein animation is loaded with this same listener and started on the now-visible view.
 * When hotspotStarted is false at an end, the loop stops.
 */
package cn.velberia.mobilekit;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;

final class WifiFadeInListener implements AnimationListener {
	
	final WifiHotspotActivity activity;

	WifiFadeInListener(WifiHotspotActivity wifiHotspotActivity) {
		this.activity = wifiHotspotActivity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (activity.hotspotStarted) {
			activity.fadeInAnim = AnimationUtils.loadAnimation(activity, R.anim.fadein);
			activity.fadeInAnim.setAnimationListener(this);
			activity.wifiAni1.setVisibility(View.VISIBLE);
			activity.wifiAni1.startAnimation(activity.fadeInAnim);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
