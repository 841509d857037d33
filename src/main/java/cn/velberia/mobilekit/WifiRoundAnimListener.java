/*
 * Loops the idle round animation on wifiAniOut while no hotspot has been started. Each time it
 * ends, a fresh wifiround animation is loaded with a linear interpolator for constant speed, this
 * listener is reattached, and the animation starts again. Once hotspotStarted is true the loop
 * ends, and StartHotspotClickListener also clears and hides wifiAniOut.
 */
package cn.velberia.mobilekit;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

final class WifiRoundAnimListener implements AnimationListener {
	
	final WifiHotspotActivity activity;

	WifiRoundAnimListener(WifiHotspotActivity wifiHotspotActivity) {
		this.activity = wifiHotspotActivity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (!activity.hotspotStarted) {
			activity.roundAnim = AnimationUtils.loadAnimation(activity, R.anim.wifiround);
			LinearInterpolator interpolator = new LinearInterpolator();
			activity.roundAnim.setInterpolator(interpolator);
			activity.roundAnim.setAnimationListener(this);
			activity.wifiAniOut.startAnimation(activity.roundAnim);
		}
	}
	
	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
