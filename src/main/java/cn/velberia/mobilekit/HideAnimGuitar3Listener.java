/*
 * Animation listener that sets txtAnimGuitar3 to View.GONE when its animation ends, so the view no
 * longer takes layout space; the start and repeat callbacks do nothing.
 */
package cn.velberia.mobilekit;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimGuitar3Listener implements Animation.AnimationListener {

    final SoundFitActivity activity;

    HideAnimGuitar3Listener(SoundFitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.activity.txtAnimGuitar3.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

}
