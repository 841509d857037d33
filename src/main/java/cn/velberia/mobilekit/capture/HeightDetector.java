package cn.velberia.mobilekit.capture;

import cn.velberia.mobilekit.HeightActivity;
import cn.velberia.mobilekit.camera.CameraHelper;

/**
 * Runs the camera preview behind the height bars from its creation until stop().
 */
public final class HeightDetector {

	/**
	 * The activity is unused. The preview shows on whatever surface openCamera set last.
	 */
	public HeightDetector(HeightActivity activity) {
		CameraHelper.getInstance().startPreview();
	}

	public void stop() {
		CameraHelper.getInstance().stopPreview();
	}
}
