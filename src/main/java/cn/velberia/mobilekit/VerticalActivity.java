/*
 * Shows a camera preview behind a VerticalView and feeds that view the device's roll and a
 * quadrant from the orientation sensor. onResume starts the preview at once if the surface already
 * exists; otherwise surfaceCreated starts it when the surface appears. onPause quits the preview
 * helper, closes the camera and stops sensor updates, so each resume reopens both.
 */
package cn.velberia.mobilekit;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import cn.velberia.mobilekit.camera.CameraHelper;
import cn.velberia.mobilekit.capture.CameraController;
import cn.velberia.mobilekit.capture.CameraPreview;
import cn.velberia.mobilekit.view.VerticalView;

import java.io.IOException;

public class VerticalActivity extends BaseActivity implements SensorEventListener,
		SurfaceHolder.Callback {
	private VerticalView verticalView;
	private SensorManager sensorManager;
	private boolean surfaceReady = false;
	private CameraController sensorHelper;
	private CameraPreview cameraPreview;

	/**
	 * Opens the shared camera on the given surface. If opening throws, it returns without creating
	 * a CameraPreview, so the screen has no preview until the next attempt.
	 */
	private void startPreview(SurfaceHolder surfaceHolder) {
		try {
			CameraHelper.getInstance().openCamera(surfaceHolder);
		} catch (IOException e) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// The preview helper is created once per opened camera; onPause sets it back to null.
		if (cameraPreview == null)
			cameraPreview = new CameraPreview(this);
		
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.vertical);
		CameraHelper.init(this.getApplication());
		surfaceReady = false;
		sensorHelper = new CameraController(this);
		verticalView = (VerticalView) findViewById(R.id.verticalview);
		verticalView.setVisibility(View.VISIBLE);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	protected void onDestroy() {
		super.onDestroy();
		sensorHelper.shutdown();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		// Both back branches open the main screen, so the back key never reaches the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && !MainActivity.mainActive) {
			Navigator.openMain(this);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Navigator.openMain(this);
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	protected void onPause() {
		super.onPause();
		// Quitting and nulling the helper lets the next startPreview create a fresh one.
		if (cameraPreview != null) {
			cameraPreview.quit();
			cameraPreview = null;
		}
		CameraHelper.getInstance().closeCamera();
		this.sensorManager.unregisterListener(this);
	}

	protected void onResume() {
		super.onResume();

		SurfaceView view = (SurfaceView) findViewById(R.id.preview_view);
		view.setVisibility(View.VISIBLE);
		SurfaceHolder surfaceHolder = view.getHolder();

		// surfaceReady is true only between surfaceCreated and surfaceDestroyed. When it is false,
		// the callback is registered so that surfaceCreated starts the preview.
		if (this.surfaceReady)
			startPreview(surfaceHolder);
		else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		Sensor localSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// The listener is registered on each resume and unregistered in onPause; SENSOR_DELAY_GAME
		// gives frequent updates.
		sensorManager.registerListener(this, localSensor,
				SensorManager.SENSOR_DELAY_GAME);

	}

	public void onSensorChanged(SensorEvent event) {
		float[] arrayOfFloat = event.values;
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ORIENTATION:
			// Orientation values are azimuth, pitch and roll in degrees, so index 1 is pitch and
			// index 2 is roll.
			float pitch = arrayOfFloat[1];
			float roll = arrayOfFloat[2];
			verticalView.angle = roll;
			// quadrant from the signs of pitch and roll, -1 when either is zero
			if (pitch < 0 && roll < 0)
				verticalView.quadrant = 0;
			else if (pitch < 0 && roll > 0)
				verticalView.quadrant = 1;
			else if (pitch > 0 && roll < 0)
				verticalView.quadrant = 2;
			else if (pitch > 0 && roll > 0)
				verticalView.quadrant = 3;
			else
				verticalView.quadrant = -1;
		}
	}

	public void surfaceChanged(SurfaceHolder paramSurfaceHolder,
			int paramInt1, int paramInt2, int paramInt3) {
	}

	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// The flag makes a second surfaceCreated without a surfaceDestroyed in between do nothing.
		if (!this.surfaceReady) {
			this.surfaceReady = true;
			startPreview(surfaceHolder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder paramSurfaceHolder) {
		this.surfaceReady = false;
	}
}
