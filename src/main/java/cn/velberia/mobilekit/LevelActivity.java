/*
 * A spirit level driven by the orientation sensor, registered at game rate in onResume and
 * unregistered in onPause. Each reading writes the pitch and roll labels, a sign quadrant and the
 * tilt angle into LevelView. It then maps both angles to a ball position inside the background
 * bitmap, using screen sizes from AppConfig, and requests a redraw.
 */
package cn.velberia.mobilekit;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.velberia.mobilekit.utils.AppConfig;
import cn.velberia.mobilekit.view.LevelView;

import java.text.DecimalFormat;

public class LevelActivity extends BaseActivity implements
		SensorEventListener {
	private LevelView levelView;
	private SensorManager sensorManager;
	/**
	 * The tilt in degrees that moves the ball its full travel, from the centre to the background's
	 * edge.
	 */
	private final int maxAngle = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.level);
		levelView = (LevelView) findViewById(R.id.levelview);
		levelView.setVisibility(View.VISIBLE);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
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
		sensorManager.unregisterListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float y, z;

		float[] values = event.values;
		switch (event.sensor.getType()) {
			case Sensor.TYPE_ORIENTATION : {
				// For this sensor type, values[1] is pitch and values[2] is roll, both in degrees.
				y = values[1];
				z = values[2];
				
				levelView.tiltAngle = z;
				DecimalFormat fnum = new DecimalFormat("0.00");
				String dd = fnum.format(Math.abs(y));
				levelView.primaryLabel = dd + "\u00b0";
				String dd2 = fnum.format(Math.abs(z));
				levelView.secondaryLabel = dd2 + "\u00b0";
				// The quadrant comes from the two signs, so y = -3 and z = 5 gives 1. If either
				// angle is exactly 0, the result is -1.
				if (y < 0 && z < 0)
					levelView.orientation = 0;
				else if (y < 0 && z > 0)
					levelView.orientation = 1;
				else if (y > 0 && z < 0)
					levelView.orientation = 2;
				else if (y > 0 && z > 0)
					levelView.orientation = 3;
				else
					levelView.orientation = -1;

				// 小球相对于背景来说是在中心位
				int x0 = (AppConfig.screenWidth - levelView.ballBitmap.getWidth()) / 2;
				// screenWidth and screenHeight are set on the logo screen.
				int y0 = (AppConfig.screenHeight - levelView.ballBitmap.getHeight()) / 2;

				// 计算小球的左上角坐标
				int tarX = 0;
				int tarY = 0;
				if (Math.abs(z) <= maxAngle) {
					// Within range the offset grows linearly with the angle. With a 1080-wide
					// screen, a 100-wide ball and a 600-wide background, x0 is 490 and the half
					// travel is 250, so z = 30 gives 30 * 250 / 60 = 125 and tarX = 615. Past 60
					// degrees the ball is pinned to an edge of the background.
					tarX = (int) (z
							* ((levelView.backgroundBitmap.getWidth() - levelView.ballBitmap
									.getWidth()) / 2) / maxAngle)
							+ x0;
				} else if (z > maxAngle) {
					tarX = (AppConfig.screenWidth - levelView.backgroundBitmap.getWidth()) / 2;
				} else {
					tarX = (AppConfig.screenWidth + levelView.backgroundBitmap.getWidth()) / 2
							- levelView.ballBitmap.getWidth();
				}

				if (Math.abs(y) <= maxAngle) {
					tarY = (int) (y
							* ((levelView.backgroundBitmap.getHeight() - levelView.ballBitmap
									.getHeight()) / 2) / maxAngle)
							+ y0;
				} else if (y > maxAngle) {
					tarY = (AppConfig.screenHeight + levelView.backgroundBitmap.getHeight()) / 2
							- levelView.ballBitmap.getHeight();
				} else {
					tarY = (AppConfig.screenHeight - levelView.backgroundBitmap.getHeight()) / 2;
				}

				// 判断移动过程中目标坐标是否合法
				int tarMidPotX = tarX + levelView.ballBitmap.getWidth() / 2;
				int tarMidPotY = tarY + levelView.ballBitmap.getHeight() / 2;
				int curMidPotX = AppConfig.screenWidth / 2;
				int curMidPotY = AppConfig.screenHeight / 2;
				// The ball moves only while its target centre stays strictly within half the
				// travel of the screen centre. For the case above with y = 0 the distance is 125,
				// which is less than 250, so the ball moves. With a square background, 60 on both
				// axes gives about 354, so the ball stays put.
				boolean isIn = Math.sqrt((tarMidPotX - curMidPotX)
						* (tarMidPotX - curMidPotX) + (tarMidPotY - curMidPotY)
						* (tarMidPotY - curMidPotY)) < (levelView.backgroundBitmap
						.getWidth() - levelView.ballBitmap.getWidth()) / 2;
				if (isIn) {
					levelView.ballX = tarX;
					levelView.ballY = tarY;
				}
				// A redraw is requested on every reading, even when the ball stays put, so the
				// labels and quadrant still refresh. postInvalidate may be called from any thread.
				levelView.postInvalidate();
			}
			default :
		}
	}
}
