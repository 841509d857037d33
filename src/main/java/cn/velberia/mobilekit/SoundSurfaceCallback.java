/*
 * Ties the camera and recording to the surface's life. surfaceCreated opens and sets up the camera
 * once, and surfaceChanged starts recording if it is not running. surfaceDestroyed stops and
 * releases the camera so a later surface can reopen it.
 */
package cn.velberia.mobilekit;

import android.view.SurfaceHolder;

/**
 * The SurfaceHolder callback to handle surface change, create and destroy events.
 */
final class SoundSurfaceCallback implements SurfaceHolder.Callback {
  private final SoundDetectionActivity activity;

  SoundSurfaceCallback(final SoundDetectionActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
    if (!SoundDetectionActivity.isRecording) {
      activity.startRecording();
      SoundDetectionActivity.isRecording = true;
      // startTime is set only on the first run, so the run time and sample slots in SoundHandler
      // keep counting across surface recreations.
      if (SoundDetectionActivity.isFirstRun) {
        SoundDetectionActivity.isFirstRun = false;
        SoundDetectionActivity.startTime = System.currentTimeMillis();
      }
    }
  }

  @Override
  public final void surfaceCreated(final SurfaceHolder holder) {
    if (activity.camera == null && !activity.isCameraReady) {
      // The flag is set before opening so that a repeated call cannot open a second camera.
      activity.isCameraReady = true;
      activity.camera = SoundDetectionActivity.openCamera();
      try {
        SoundDetectionActivity.initCamera(activity);
        activity.camera.setPreviewDisplay(activity.surfaceHolder);
      } catch (Exception e) {
        e.printStackTrace();
        // Not ready: the next surface tries the camera again.
        activity.isCameraReady = false;
      }
    }
  }

  @Override
  public final void surfaceDestroyed(final SurfaceHolder holder) {
    if (activity.camera != null) {
      activity.camera.stopPreview();
      activity.camera.setPreviewCallback(null);
      activity.camera.release();
      activity.camera = null;
      activity.isCameraReady = false;
    }
  }
}
