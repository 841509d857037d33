package cn.velberia.mobilekit.capture;

import android.app.Activity;
import android.hardware.Camera;

import cn.velberia.mobilekit.camera.CameraHelper;

/**
 * Runs the camera preview of a screen from its creation until quit(). A screen that reads the
 * preview frames gets the next one on each restartPreview().
 */
public final class CameraPreview {
	private final Activity activity;

	public CameraPreview(Activity activity) {
		this.activity = activity;
		// The preview must start first, because requestPreviewFrame does nothing unless
		// previewing.
		CameraHelper.getInstance().startPreview();
		restartPreview();
	}

	public void restartPreview() {
		// Screens that don't implement PreviewCallback only get the preview, with no frames.
		if (activity instanceof Camera.PreviewCallback) {
			CameraHelper.getInstance().requestPreviewFrame((Camera.PreviewCallback) activity);
		}
	}

	public void quit() {
		CameraHelper.getInstance().stopPreview();
	}
}
