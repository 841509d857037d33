/*
 * Animation listener that marks the activity busy while a close animation runs. When it ends, it
 * restores the camera and meter layout, hides the share controls, clears the photo adapter and
 * drops the cached file list.
 */
package cn.velberia.mobilekit;

import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.velberia.mobilekit.utils.StoragePaths;

/**
 * The callback after finished closing share page
 */
final class AnimationEndResetListener implements Animation.AnimationListener {
  private final SoundDetectionActivity activity;

  AnimationEndResetListener(final SoundDetectionActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onAnimationEnd(final Animation animation) {
    activity.meLayout.setVisibility(RelativeLayout.GONE);
    activity.panelLayout.setVisibility(RelativeLayout.VISIBLE);
    activity.buttonsLayout.setVisibility(RelativeLayout.VISIBLE);
    activity.takePhotoButton.setVisibility(ImageButton.VISIBLE);
    activity.sharePhotoButton.setVisibility(ImageButton.GONE);
    activity.backButton.setVisibility(ImageButton.GONE);
    activity.meViewButton.setVisibility(ImageButton.VISIBLE);
    activity.soundView.setVisibility(LinearLayout.VISIBLE);
    activity.shotImageView.setVisibility(ImageView.GONE);
    SoundDetectionActivity.isMeShowing = false;

    SoundDetectionActivity.clearPhotoAdapter(activity);

    // Clear the cached file list and release resources after the animation finished
    StoragePaths.cachedFiles.clear();
    // After this the shared list is null, so code that reads StoragePaths.cachedFiles, such as the
    // grid click listeners, needs it refilled before the grid is tapped again.
    StoragePaths.cachedFiles = null;
    System.gc();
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
