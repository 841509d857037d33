/*
 * Keeps the camera open while the surface exists so the flash can serve as a torch. surfaceCreated
 * opens the camera and attaches the preview, surfaceChanged applies parameters and starts the
 * preview, and surfaceDestroyed stops and releases it. setTorch switches the flash mode and does
 * nothing while no camera is open.
 */
package cn.velberia.mobilekit.view;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class FlashLightView extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder holder;
	private Camera camera;
	private Camera.Parameters cameraParams;
	
	public FlashLightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		holder = getHolder();
		holder.addCallback(this);
		// Push-buffer surfaces were needed for camera preview on early Android versions. Later
		// versions ignore this setting.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	public final void setTorch(boolean on) {
		if (camera != null) {
			// The parameters are fetched once and reused. surfaceChanged replaces them with a
			// fresh copy.
			if(cameraParams==null)
				cameraParams = camera.getParameters();
			
			if (on) {
				cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			} else {
				cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			}
			try {
				camera.setParameters(cameraParams);
			} catch (RuntimeException e) {
				// A camera without a torch refuses the mode, and the light stays as it was.
			}
		}
	}

	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		// the camera could not be opened in surfaceCreated
		if (camera == null)
			return;
		cameraParams = camera.getParameters(); 
		if (cameraParams != null)
			cameraParams.setPictureFormat(ImageFormat.JPEG); 
		camera.setParameters(cameraParams); 
		camera.startPreview();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			if (camera != null) {
				// If open succeeded but attaching the preview failed, the camera is released here
				// so it is not left held.
				camera.release();
			}
			camera = null;
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview(); 
			camera.release();
			camera = null;
		}
	}
}
