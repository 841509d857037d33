/*
 * Counterpart of the icon hider: isBusy is true while the animation runs. At its end the share
 * view gains the share and back buttons, while the other view gains the shutter button and loses
 * the back button.
 */
package cn.velberia.mobilekit;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the button icons for the current page once the animation ends.
 */
final class ShowIconsAnimListener implements Animation.AnimationListener {
  private final SoundDetectionActivity activity;

  ShowIconsAnimListener(final SoundDetectionActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onAnimationEnd(final Animation animation) {
    if (activity.isShareView) {
      activity.sharePhotoButton.setVisibility(View.VISIBLE);
      activity.backButton.setVisibility(View.VISIBLE);
    } else {
      activity.takePhotoButton.setVisibility(View.VISIBLE);
      activity.backButton.setVisibility(View.GONE);
    }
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
