package cn.velberia.mobilekit.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The back camera shared by the preview screens: opened on a screen's surface, previewed, and
 * released when the screen pauses.
 */
public final class CameraHelper {
	/**
	 * getInstance returns null until init has run once.
	 */
	private static CameraHelper instance;
	private Camera camera;
	private boolean previewing;

	private CameraHelper() {
	}

	/**
	 * Creates the shared helper on the first call; later calls keep it.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new CameraHelper();
		}
	}

	public static CameraHelper getInstance() {
		return instance;
	}

	public Camera getCamera() {
		return camera;
	}

	public void openCamera(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open() opens the first back-facing camera and returns null when there is
			// none.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
		}
		// This runs on every call, so a second call moves an already open camera to the new
		// surface.
		camera.setPreviewDisplay(holder);
	}

	public void closeCamera() {
		if (camera != null) {
			// Stopping first also clears the preview callback before the camera is released.
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * Hands the next preview frame to the callback.
	 */
	public void requestPreviewFrame(Camera.PreviewCallback callback) {
		if (camera != null && previewing) {
			// The one-shot callback fires once, so the caller must request again for each frame.
			camera.setOneShotPreviewCallback(callback);
		}
	}
}
