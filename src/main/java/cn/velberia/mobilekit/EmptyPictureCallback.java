/*
 * Camera picture callback whose onPictureTaken leaves the bytes it receives untouched, so captured
 * data taken through it goes nowhere.
 */
package cn.velberia.mobilekit;

import android.hardware.Camera;

/**
 * Picture callback that ignores the taken picture.
 */
final class EmptyPictureCallback implements Camera.PictureCallback {
  private final SoundDetectionActivity activity;

  EmptyPictureCallback(final SoundDetectionActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onPictureTaken(final byte[] data, final Camera camera) {
  }
}
