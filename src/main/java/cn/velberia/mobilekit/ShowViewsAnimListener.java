/*
 * Animation listener that holds isBusy true while the animation runs and, at its end, shows the
 * share and back buttons whichever view is current, unlike the icon shower, which checks
 * isShareView.
 */
package cn.velberia.mobilekit;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the share and back buttons once the animation ends.
 */
final class ShowViewsAnimListener implements Animation.AnimationListener {
  private final SoundDetectionActivity activity;

  ShowViewsAnimListener(final SoundDetectionActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onAnimationEnd(final Animation animation) {
    activity.sharePhotoButton.setVisibility(View.VISIBLE);
    activity.backButton.setVisibility(View.VISIBLE);
    activity.isBusy = false;
  }

  @Override
  public final void onAnimationRepeat(final Animation animation) {
  }

  @Override
  public final void onAnimationStart(final Animation animation) {
    activity.isBusy = true;
  }
}
