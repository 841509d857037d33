package cn.velberia.mobilekit;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.velberia.mobilekit.camera.CameraHelper;
import cn.velberia.mobilekit.capture.CameraController;
import cn.velberia.mobilekit.capture.CameraPreview;
import cn.velberia.mobilekit.view.AngleView;

import java.io.IOException;
import java.util.Timer;

/**
 * Protractor over the camera preview. A timer ticks every 30 ms; after 20 ticks the angle view is
 * laid over the preview, and every tick recomputes the angles from the arms.
 */
public class AngleActivity extends BaseActivity implements SurfaceHolder.Callback {
	/**
	 * The angle between the arms, 0 to 180 once folded.
	 */
	public static double startAngle;
	/**
	 * The arm angle the shaded wedge starts from.
	 */
	public static double endAngle;
	public static double sweepAngle;
	/**
	 * Rotations of the red and yellow arm heads.
	 */
	public static double lastAngle;
	public static double currentAngle;

	Handler handler = new AngleHandler(this);
	int tick = 0;
	/**
	 * Set once the angle view has been laid over the preview.
	 */
	boolean viewAdded = false;
	AngleView previewView;
	private Timer timer;
	private CameraController cameraController;
	private CameraPreview cameraPreview;

	/**
	 * The direction from the centre to the point in degrees, 0 to 360, clockwise from the +x axis
	 * as canvas arcs count them.
	 */
	static double angleBetween(double x, double y, double cx, double cy) {
		// Canvas y grows downward, so a point below the centre gives +90 degrees. For example,
		// centre (0,0) and point (0,10) give 90, and point (10,0) gives 0.
		double angle = Math.toDegrees(Math.atan2(y - cy, x - cx));
		// atan2 gives -180 to 180, so a raw -90 becomes 270.
		return angle < 0 ? angle + 360 : angle;
	}

	/**
	 * How far the second arm lies clockwise from the first, 0 to 360.
	 */
	static double sweepBetween(double x1, double y1, double cx, double cy, double x2, double y2) {
		// For example, a first arm at 350 and a second at 10 give -340, and wrapping makes that
		// 20.
		double sweep = angleBetween(x2, y2, cx, cy) - angleBetween(x1, y1, cx, cy);
		return sweep < 0 ? sweep + 360 : sweep;
	}

	/**
	 * The angle view is on screen: it is not laid over again.
	 */
	static void markViewAdded(AngleActivity activity) {
		activity.viewAdded = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.angle);
		CameraHelper.init(getApplication());
		cameraController = new CameraController(this);
		timer = new Timer();
		// The first tick comes after 1 ms and then one every 30 ms, so 20 ticks put the angle view
		// up after about 600 ms.
		timer.scheduleAtFixedRate(new AngleTimerTask(this), 1, 30);
	}

	@Override
	protected void onResume() {
		super.onResume();
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().removeCallback(this);
		if (cameraPreview != null) {
			cameraPreview.quit();
			cameraPreview = null;
		}
		// The camera is released on every pause, and surfaceCreated opens it again when the page
		// returns.
		CameraHelper.getInstance().closeCamera();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
		cameraController.shutdown();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes to the main screen rather than the previous one. Returning true keeps the
			// default handling from also running.
			Navigator.openMain(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			CameraHelper.getInstance().openCamera(holder);
		} catch (IOException e) {
			// If the camera cannot open, no preview is created and the page stays without one.
			return;
		} catch (RuntimeException e) {
			return;
		}
		// A preview still alive is reused. onPause sets it to null, so each resume builds a fresh
		// one.
		if (cameraPreview == null) {
			cameraPreview = new CameraPreview(this);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
