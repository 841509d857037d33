/*
 * Animation listener that sets isBusy while its animation runs. When the animation ends, it
 * switches the activity to the "me" view mode before clearing isBusy, so the flag stays set
 * through the mode change.
 */
package cn.velberia.mobilekit;

import android.view.animation.Animation;

final class SoundDetectionAnimationListener implements Animation.AnimationListener {

    final SoundDetectionActivity activity;

    SoundDetectionAnimationListener(SoundDetectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.activity.setViewMode("me");
        this.activity.isBusy = false;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        this.activity.isBusy = true;
    }

}
