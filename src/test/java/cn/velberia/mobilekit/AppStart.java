/*
 * HostSurface shadows SurfaceView so that getHolder returns one Frame per view, and code holding
 * the view reaches its callbacks and canvases through that Frame. After the next screen is built,
 * start() calls create() on each visible surface, then lets about a second of real time pass so
 * drawing can happen. The screenshot draws the window first, then compose() lays each surface's
 * bitmap at its window position and fires surfaceDestroyed. NATIVE graphics mode makes draw()
 * produce real pixels for the PNG.
 */
package cn.velberia.mobilekit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Starts the app as a phone's launcher would: the manifest's launcher activity, its timers run
 * until it opens the next screen, which is started in turn. Prints that screen's class and
 * visible texts and writes its screenshot to target/start.png. Run by
 * mvn -q test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppStart.HostSurface.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("cn.velberia.mobilekit", "cn.velberia.mobilekit.LogoActivity");
		Activity logo = Robolectric.buildActivity(LogoActivity.class, launch).setup().get();
		Intent next = null;
		// Up to 200 rounds of 50 ms, about ten seconds: the sleep lets timers and other threads
		// run in real time, and idling the main looper runs what they posted.
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(logo).getNextStartedActivity();
		}
		if (next == null) {
			throw new AssertionError("the logo screen opened no next screen");
		}
		// The class comes from the intent, so whatever screen the logo opens can be built;
		// asSubclass throws ClassCastException if it is not an Activity.
		Class<? extends Activity> screenClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
		View root = screen.getWindow().getDecorView();
		List<SurfaceView> surfaces = new ArrayList<SurfaceView>();
		// Surfaces are gathered after setup, since create() sizes each bitmap from the laid-out
		// view and Bitmap.createBitmap rejects a zero width or height.
		collect(root, surfaces);
		for (SurfaceView surface : surfaces) {
			HostSurface.of(surface).create();
		}
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Screen: " + screenClass.getName());
		printTexts(root);
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		root.draw(canvas);
		// Surfaces are drawn after the window so they cover the spot where each view stands;
		// compose also fires surfaceDestroyed, so this loop must come last.
		for (SurfaceView surface : surfaces) {
			HostSurface.of(surface).compose(canvas);
		}
		// The path is relative to the working directory; the target folder must already exist or
		// FileOutputStream throws.
		File file = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	/**
	 * Depth first; an invisible or gone view is skipped along with its whole subtree.
	 */
	private static void collect(View view, List<SurfaceView> surfaces) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof SurfaceView) {
			surfaces.add((SurfaceView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), surfaces);
			}
		}
	}

	/**
	 * Same walk as collect, printing each non-empty text with a two-space indent.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}

	/**
	 * The phone's part for a SurfaceView: a surface the view's thread draws into, laid over the
	 * window where the view stands.
	 */
	@Implements(SurfaceView.class)
	public static class HostSurface extends ShadowSurfaceView {
		@RealObject
		private SurfaceView view;
		/**
		 * One holder per view, so every getHolder call returns the same callback list.
		 */
		private final Frame holder = new Frame();

		/**
		 * Sets the holder's view, which create, compose and getSurfaceFrame need for size and
		 * position, so none of them may run before this.
		 */
		static Frame of(SurfaceView view) {
			HostSurface shadow = Shadow.extract(view);
			shadow.holder.view = view;
			return shadow.holder;
		}

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	static final class Frame implements SurfaceHolder {
		private SurfaceView view;
		private final List<Callback> callbacks = new ArrayList<Callback>();
		/**
		 * Held by the drawing thread from lockCanvas to unlockCanvasAndPost and by compose, so the
		 * screenshot never copies a half-drawn frame.
		 */
		private final ReentrantLock lock = new ReentrantLock();
		private Bitmap frame;

		/**
		 * For a 320x480 view this makes a 320x480 bitmap, then gives each callback surfaceCreated
		 * and then surfaceChanged with format 0, width 320 and height 480.
		 */
		void create() {
			frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			for (Callback callback : callbacks) {
				callback.surfaceCreated(this);
				callback.surfaceChanged(this, 0, view.getWidth(), view.getHeight());
			}
		}

		void compose(Canvas canvas) {
			lock.lock();
			try {
				int[] at = new int[2];
				view.getLocationInWindow(at);
				canvas.drawBitmap(frame, at[0], at[1], null);
			} finally {
				lock.unlock();
			}
			for (Callback callback : callbacks) {
				callback.surfaceDestroyed(this);
			}
		}

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		/**
		 * The dirty rectangle is ignored and the canvas covers the whole frame; the lock stays
		 * held until unlockCanvasAndPost, which must run on the same thread or
		 * ReentrantLock.unlock throws IllegalMonitorStateException.
		 */
		@Override
		public Canvas lockCanvas(Rect dirty) {
			lock.lock();
			return new Canvas(frame);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			lock.unlock();
			// Gives compose a chance to take the lock between two frames.
			Thread.yield();
		}

		@Override
		public void addCallback(Callback callback) {
			callbacks.add(callback);
		}

		@Override
		public void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		@Override
		public Surface getSurface() {
			return null;
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, view.getWidth(), view.getHeight());
		}
	}
}
