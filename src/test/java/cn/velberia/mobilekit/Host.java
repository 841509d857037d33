package cn.velberia.mobilekit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import cn.velberia.mobilekit.utils.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

import server.StandInServer;

/**
 * The host's part in the tests: the main looper run while background work goes on, touches, the
 * maker's server stand-in, and System.exit kept from ending the test JVM.
 */
public final class Host {

	/** Thrown in place of ending the JVM when the app calls System.exit. */
	static final class ExitTrapped extends SecurityException {
	}

	/**
	 * The logo screen's start, which records the screen size the other screens lay out by; its
	 * move to the next screen is switched off, so a test starts the screen it is about.
	 */
	public static void start() {
		// The storage is mounted first, because screens check the card state when they start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).create().get();
		((LogoHandler) logo.handler).started = true;
	}

	/** Saved shots of earlier tests are gone: the shot folder is the same for the whole run. */
	static void clearShots() {
		// listFiles gives null when the folder is missing or is a file, and the loop then does
		// nothing; cachedFiles is reset along with the files.
		File[] shots = new File(StoragePaths.shareImageDir).listFiles();
		for (int i = 0; shots != null && i < shots.length; i++) {
			shots[i].delete();
		}
		StoragePaths.cachedFiles = null;
	}

	/** Runs the main looper until the condition holds, for at most five seconds. */
	public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
		// 250 rounds with a 20 ms sleep make the five seconds; the looper runs once before the
		// first check, even if the condition already holds.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** The next screen the activity starts, waited for while the main looper runs; null if none comes. */
	public static Intent nextStarted(Activity activity) throws Exception {
		// The array lets the lambda keep the intent; getNextStartedActivity takes the intent off
		// the list, so a second call gets the one after it.
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * Runs the main looper one task at a time until the condition holds, for screens whose
	 * animations restart themselves and so never leave the looper idle.
	 */
	static boolean stepUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			if (condition.call()) {
				return true;
			}
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(5);
				// A paused choreographer shows its next frame only when the clock moves on.
				if (ShadowChoreographer.isPaused()) {
					shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
				}
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		return false;
	}

	/** Lets the results of background work that has just ended reach the screen. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The phone gives the SurfaceView its surface. */
	public static void createSurface(SurfaceView view) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// A copy is walked, so a callback that adds or removes callbacks cannot disturb the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
			// The surface is given format 0 and a size of 320 by 470.
			callback.surfaceChanged(holder, 0, 320, 470);
		}
	}

	/** A sensor of the given type that the device has. */
	public static Sensor sensor(int type) {
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = ShadowSensor.newInstance(type);
		shadowOf(manager).addSensor(sensor);
		return sensor;
	}

	/** The sensor reports the values to whoever listens. */
	public static void feed(Sensor sensor, float... values) {
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(manager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(1).build());
	}

	public static void tap(View view, float x, float y) {
		// Down and up at the same point, 50 ms apart, make a tap.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The stand-in server on port 80, its data folder a copy of stubs/server with the given version. */
	static StandInServer server(String versionJson) throws IOException {
		// Each call gets a fresh temporary folder; the stubs are read from stubs/server under the
		// working folder.
		File dir = Files.createTempDirectory("server").toFile();
		for (String name : new String[] { "ads.json", "ad.png" }) {
			Files.copy(new File("stubs/server", name).toPath(), new File(dir, name).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
		Files.write(new File(dir, "version.json").toPath(), versionJson.getBytes("UTF-8"));
		StandInServer server = new StandInServer(80, dir);
		server.start();
		return server;
	}

	static String version(int code, int replace) {
		// For example, version(2, 1) gives "version_code":2 and "replace":1 with the rest fixed.
		return "{\"android\":{\"version_code\":" + code + ",\"version_name\":\"9.0\",\"version_msg\":\"new ruler\","
				+ "\"url\":\"http://api.example/app.apk\",\"replace\":" + replace + ",\"ad_id\":\"1\",\"channel_id\":1}}";
	}

	static void trapExit() {
		// Every permission passes except ending the JVM; releaseExit must follow, or the manager
		// stays for later tests.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new ExitTrapped();
			}

			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}
		});
	}

	static void releaseExit() {
		System.setSecurityManager(null);
	}

	/** What ends a thread from now on, which on a phone ends the app. */
	static List<Throwable> watchCrashes() {
		// The handler runs on the crashing thread while the test reads the list, hence a
		// thread-safe list.
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			e.printStackTrace();
			crashes.add(e);
		});
		return crashes;
	}

	/** A phone's camera, which refuses a focus or flash mode that it does not list. */
	@Implements(Camera.class)
	public static class StrictCamera extends ShadowCamera {
		@Implementation
		protected void setParameters(Camera.Parameters parameters) {
			// Setting the parameters fails if either the focus mode or the flash mode is not among
			// those listed.
			if (!parameters.getSupportedFocusModes().contains(parameters.getFocusMode())
					|| !parameters.getSupportedFlashModes().contains(parameters.getFlashMode())) {
				throw new RuntimeException("setParameters failed");
			}
			super.setParameters(parameters);
		}
	}

	/** A phone's camera while another app holds it: it cannot be opened as long as busy is set. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		/**
		 * The flag is static, so it holds for every camera until it is cleared.
		 */
		static boolean busy;

		@Implementation
		protected static Camera open(int cameraId) {
			if (busy) {
				throw new RuntimeException("Fail to connect to camera service");
			}
			return ShadowCamera.open(cameraId);
		}
	}
}
