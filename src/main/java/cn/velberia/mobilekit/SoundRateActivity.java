/*
 * Meter screen whose onCreate inflates its layout and starts a Timer that runs RateTimerTask every
 * 10 ms. The meters, recorder and meterView are set and read by other classes. onDestroy clears
 * both meters' playing flags before stopping anything, then releases the view's audio settings and
 * stops and nulls each object.
 */
package cn.velberia.mobilekit;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import cn.velberia.mobilekit.utils.SoundModem;
import cn.velberia.mobilekit.utils.TonePlayer;

import java.util.Timer;

/**
 * Screen whose refresh is driven by a timer through RateHandler; the meters and recorder are
 * torn down in onDestroy.
 */
public class SoundRateActivity extends BaseActivity {
	cn.velberia.mobilekit.view.SoundRateView meterView;
	public SoundModem leftMeter;
	public SoundModem rightMeter;
	boolean ready = false;
	int tick = 0;
	public TonePlayer audioRecorder;
	Handler refreshHandler = new RateHandler(this);

	void markReady() {
		ready = true;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soundrate);
        // The task runs on the Timer's own background thread, starting after 1 ms and repeating
        // every 10 ms.
        new java.util.Timer().scheduleAtFixedRate(new RateTimerTask(this), 1, 10);
	}

	protected void onDestroy() {
		super.onDestroy();
		if (leftMeter != null) {
			// Both playing flags are cleared before any stop call.
			leftMeter.playing = false;
		}
		if (rightMeter != null) {
			rightMeter.playing = false;
		}
		if (meterView.audioSettings != null) {
			meterView.audioSettings.release();
		}

		if (audioRecorder != null) {
			audioRecorder.stop();
			audioRecorder = null;
		}
		if (leftMeter != null) {
			leftMeter.stop();
			leftMeter = null;
		}
		if (rightMeter != null) {
			rightMeter.stop();
			rightMeter = null;
		}
		System.gc();
	}

	/**
	 * In both branches Back opens the main screen through Navigator and consumes the key. Other
	 * keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && !MainActivity.mainActive) {
			Navigator.openMain(SoundRateActivity.this);
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Navigator.openMain(SoundRateActivity.this);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}
}
