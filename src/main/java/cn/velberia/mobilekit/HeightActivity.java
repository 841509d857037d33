/*
 * Measures a length from the camera preview. The user enters a reference length, and
 * applyInputLength scales it by the ratio of two vertical spans kept in HeightView to get
 * measuredLength. startPreview opens the camera once the preview surface exists, either directly
 * from onResume or from surfaceCreated, and then creates a HeightDetector. onPause stops the
 * detector and closes the camera, so every resume reopens both. A HeightTimerTask runs every 30
 * ms, and the reduce and add icons step the typed length by one.
 */
package cn.velberia.mobilekit;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.velberia.mobilekit.camera.CameraHelper;
import cn.velberia.mobilekit.capture.CameraController;
import cn.velberia.mobilekit.capture.HeightDetector;
import cn.velberia.mobilekit.view.HeightView;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Timer;

public class HeightActivity extends BaseActivity implements
		SurfaceHolder.Callback, View.OnClickListener {
	
	private HeightDetector heightDetector;
	private boolean surfaceReady;
	private CameraController heightSensor;
	HeightView heightView;
	EditText numInput;
	DecimalFormat format;
	
	Handler handler = new HeightHandler(this);
	
	public static HeightActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;
		this.setContentView(R.layout.heightget);

		CameraHelper.init(getApplication());
		reduceIcon = (ImageView) this.findViewById(R.id.reduce);
		addIcon = (ImageView) this.findViewById(R.id.add);
		reduceIcon.setOnClickListener(this);
		addIcon.setOnClickListener(this);

		heightView = (HeightView) findViewById(R.id.heightView);
		surfaceReady = false;
		heightSensor = new CameraController(this);

		numInput = (EditText)this.findViewById(R.id.num_input);
		
		// Two fixed decimals, so 2.5 formats as "2.50".
		format= new DecimalFormat("0.00");
		
		new Timer().scheduleAtFixedRate(new HeightTimerTask(this), 1, 30);
	}
	
	private ImageView reduceIcon;
	private ImageView addIcon;

	// 根据输入的参照长度计算测量长度
	static void applyInputLength(HeightActivity activity) {
		// An empty field changes nothing. Otherwise a unit "m" is stripped first, and any text
		// that still is not a number makes Float.valueOf throw NumberFormatException.
		if (!activity.numInput.getText().toString().equals("")) {
			float floatNum = Float.valueOf(activity.numInput.getText().toString().replace("m", ""));
			activity.heightView.referenceLength = floatNum;
			// A reference of 1.7 with spans of 300 and 200 gives 1.7 * 300 / 200 = 2.55. Equal Y1
			// values make the float division yield Infinity or NaN instead of throwing.
			activity.heightView.measuredLength = floatNum
					* (activity.heightView.bottomY2 - activity.heightView.topY2)
					/ (activity.heightView.bottomY1 - activity.heightView.topY1);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reduce:{
			heightView.introShown = true;
			
			// Gated on the last applied referenceLength, not on the typed text: nothing happens
			// unless it exceeds 1, and in that case an empty field is set to "1.0".
			if(heightView.referenceLength  - 1 > 0){
				if(!numInput.getText().toString().equals("")){
					float floatNum = Float.valueOf(numInput.getText().toString().replace("m",""));
					if(floatNum - 1 >= 0){
					    // Subtracting the decimal strings from Float.toString follows the shown
					    // digits, so "2.5" becomes "1.5".
					    BigDecimal b1 = new BigDecimal(Float.toString(floatNum));
					    BigDecimal b2 = new BigDecimal(Float.toString(1));
					    float reducedNum = b1.subtract(b2).floatValue();
						numInput.setText(reducedNum + "");
					}
					
				}else{
					numInput.setText("1.0");
				}
			}
		}break;
		case R.id.add:{
			heightView.introShown = true;
			
			if(!numInput.getText().toString().equals("")){
				float floatNum = Float.valueOf(numInput.getText().toString().replace("m",""));
				// Plain float addition, so "2.5m" becomes "3.5".
				numInput.setText((floatNum + 1) + "");
				
			}else{
				numInput.setText("1.0");
			}
		}break;
		}
	}

	private void startPreview(SurfaceHolder holder) {
		// On IOException or any RuntimeException the method returns before creating a detector, so
		// heightDetector stays null until a later open succeeds.
		try {
			CameraHelper.getInstance().openCamera(holder);
		} catch (IOException e) {
			return;
		} catch (RuntimeException e2) {
			return;
		}
		if (heightDetector == null)
			heightDetector = new HeightDetector(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		heightSensor.shutdown();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && (!MainActivity.mainActive)) {
			Navigator.openMain(this);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Navigator.openMain(this);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		
		return true;
	}
	

	@Override
	protected void onPause() {
		super.onPause();

		if (heightDetector != null) {
			heightDetector.stop();
			heightDetector = null;
		}
		CameraHelper.getInstance().closeCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder holder = surfaceView.getHolder();

		if (surfaceReady) {
			startPreview(holder);
		} else {
			holder.addCallback(this);
			// Older Android releases need this push-buffers type for a camera preview surface, and
			// newer ones ignore it.
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag stops a second start while the surface lives. surfaceDestroyed clears it, so
		// the next onResume waits for this callback again.
		if (!surfaceReady) {
			surfaceReady = true;
			startPreview(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}


}
