/*
 * Works like the icon hider, but also hides the share-photo button in both branches. At the end of
 * the animation the share view loses the meter, album, shutter and share buttons, and the other
 * view loses the back and share buttons. isBusy stays true from start to end.
 */
package cn.velberia.mobilekit;

import android.view.View;
import android.view.animation.Animation;

/**
 * Button icon hider which hide only after animation finished.
 */
final class HideViewsAnimListener implements Animation.AnimationListener {
  private final SoundDetectionActivity activity;

  HideViewsAnimListener(final SoundDetectionActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onAnimationEnd(final Animation animation) {
    if (activity.isShareView) {
      activity.meViewButton.setVisibility(View.GONE);
      activity.albumButton.setVisibility(View.GONE);
      activity.takePhotoButton.setVisibility(View.GONE);
      activity.sharePhotoButton.setVisibility(View.GONE);
    } else {
      activity.backButton.setVisibility(View.GONE);
      activity.sharePhotoButton.setVisibility(View.GONE);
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
