/*
 * Camera shutter callback whose onShutter does no work when the shutter fires.
 */
package cn.velberia.mobilekit;

import android.hardware.Camera;

/**
 * Shutter callback that does nothing.
 */
final class EmptyShutterCallback implements Camera.ShutterCallback{
  private final SoundDetectionActivity activity;

  EmptyShutterCallback(final SoundDetectionActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onShutter() {
  }
}
