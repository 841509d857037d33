package cn.velberia.mobilekit.capture;

import android.app.Activity;

import cn.velberia.mobilekit.camera.CameraHelper;

/**
 * Owns the camera for a preview screen's whole life: shutdown() releases it when the screen is
 * destroyed, whatever state the preview was left in.
 */
public final class CameraController {

	/**
	 * The activity is not kept. Only shutdown() touches the camera.
	 */
	public CameraController(Activity activity) {
	}

	public void shutdown() {
		// CameraHelper.init must already have run, since getInstance returns null before that.
		CameraHelper.getInstance().closeCamera();
	}
}
