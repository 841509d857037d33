/*
 * Animation listener that sets txtAnimViolin2 to View.GONE when its animation ends, so the view no
 * longer takes layout space; the start and repeat callbacks do nothing.
 */
package cn.velberia.mobilekit;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimViolin2Listener implements Animation.AnimationListener {

    final SoundFitActivity activity;

    HideAnimViolin2Listener(SoundFitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.activity.txtAnimViolin2.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

}
