/*
 * Reads the orientation sensor only while the screen is in front, registering on resume and
 * unregistering on pause. Each reading stores the negated heading in the static lastAzimuth, where
 * the dial reads it; the back key goes to the main screen.
 */
package cn.velberia.mobilekit;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

/**
 * Compass: the orientation sensor's heading turns the dial of view.CompassView.
 */
public class CompassActivity extends BaseActivity implements SensorEventListener {
	/**
	 * The dial's rotation in degrees: minus the heading, so its north stays on north.
	 */
	public static float lastAzimuth;
	Handler handler = new CompassHandler(this);
	private SensorManager sensorManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compass);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// SENSOR_DELAY_GAME delivers readings fast enough for the dial to turn smoothly.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Navigator.openMain(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			// values[0] is the heading in degrees from magnetic north; facing east gives 90,
			// stored as -90, which turns the dial back a quarter turn.
			lastAzimuth = -event.values[0];
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
