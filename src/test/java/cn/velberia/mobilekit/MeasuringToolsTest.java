/*
 * Drives the measuring tools with simulated sensors, camera surfaces and touches. Covered are the
 * flashlight's modes and tick gate, the level's ball, the height bars, the plumb line, the angle
 * arms, the home-screen shortcuts and the compass. Host.start runs first so the screens lay out by
 * the recorded screen size. Host.createSurface gives each SurfaceView a 320 by 470 surface. Two
 * tests swap in Host's camera shadows through Config.
 */
package cn.velberia.mobilekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.velberia.mobilekit.camera.CameraHelper;
import cn.velberia.mobilekit.view.AngleView;
import cn.velberia.mobilekit.view.FlashLightView;
import cn.velberia.mobilekit.view.HeightView;
import cn.velberia.mobilekit.view.LevelView;
import cn.velberia.mobilekit.view.VerticalView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MeasuringToolsTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@Test
	public void flashlightSwitchesSosAndStrobeOnlyWhenTheTickGateAllows() throws Exception {
		ActivityController<FlashLightActivity> controller = Robolectric.buildActivity(FlashLightActivity.class).setup();
		FlashLightActivity light = controller.get();
		FlashLightView view = (FlashLightView) light.findViewById(R.id.view);
		Host.createSurface(view);
		// The view's private camera is read by reflection so the test can see the flash mode the
		// view actually sets.
		Field field = FlashLightView.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(view);

		// The torch must come on by itself once the surface exists, which happens while the looper
		// runs.
		assertTrue("the torch comes on", Host.idleUntil(() -> torch(camera)));
		assertEquals(View.VISIBLE, light.findViewById(R.id.flon).getVisibility());
		// imgswitch must turn the light off and set the static mode to 1.
		light.findViewById(R.id.imgswitch).performClick();
		assertTrue(!torch(camera) && FlashLightActivity.mode == 1);
		light.findViewById(R.id.imgswitchoff).performClick();
		assertEquals("a click before three ticks is ignored", 1, FlashLightActivity.mode);
		// state counts ticks, and a mode click before it reaches 3 is ignored. Waiting for 3 opens
		// the gate, so the next click turns the torch back on.
		Host.idleUntil(() -> light.state >= 3);
		light.findViewById(R.id.imgswitchoff).performClick();
		assertTrue(Host.idleUntil(() -> torch(camera)));

		Host.idleUntil(() -> light.state >= 3);
		// SOS is mode 2. By tick 180 its on phase has ended and the torch must be off.
		light.findViewById(R.id.imgsosoff).performClick();
		assertEquals(2, FlashLightActivity.mode);
		assertEquals(View.VISIBLE, light.findViewById(R.id.imgsos).getVisibility());
		assertTrue("SOS goes dark after its on phase", Host.idleUntil(() -> light.state >= 180 && !torch(camera)));

		// Strobe is mode 3. The test expects the torch on at some tick between 3 and 50, and off
		// at some tick from 50 onward.
		light.findViewById(R.id.imgtwinkleoff).performClick();
		assertEquals(3, FlashLightActivity.mode);
		assertTrue(Host.idleUntil(() -> light.state > 3 && light.state < 50 && torch(camera)));
		assertTrue(Host.idleUntil(() -> light.state >= 50 && !torch(camera)));
		controller.destroy();
	}

	@Test
	@Config(shadows = Host.StrictCamera.class)
	public void flashlightOnACameraWithoutATorchModeStaysDarkAndRuns() throws Exception {
		ActivityController<FlashLightActivity> controller = Robolectric.buildActivity(FlashLightActivity.class).setup();
		FlashLightActivity light = controller.get();
		Host.createSurface((FlashLightView) light.findViewById(R.id.view));
		assertTrue(Host.idleUntil(() -> light.state > 10));
		controller.destroy();
	}

	/**
	 * True only while the camera's current parameters carry the torch flash mode.
	 */
	private static boolean torch(Camera camera) {
		return Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
	}

	@Test
	public void levelMovesTheBallWithPitchAndRollAndKeepsItInsideTheDisc() {
		// The sensor is added before the screen is built, so the level finds it when it registers
		// a listener.
		Sensor orientation = Host.sensor(Sensor.TYPE_ORIENTATION);
		ActivityController<LevelActivity> controller = Robolectric.buildActivity(LevelActivity.class).setup();
		LevelActivity level = controller.get();
		LevelView view = (LevelView) level.findViewById(R.id.levelview);
		// reach is the ball's travel from the centre to the rim, half the gap between the disc and
		// ball widths. x0 and y0 are the centred ball's corner in a 320 by 470 area.
		int reach = (view.backgroundBitmap.getWidth() - view.ballBitmap.getWidth()) / 2;
		int x0 = (320 - view.ballBitmap.getWidth()) / 2;
		int y0 = (470 - view.ballBitmap.getHeight()) / 2;

		// Values are azimuth, pitch and roll. For example, with a reach of 60 the ball must end
		// 60/2 = 30 px along x and 60/6 = 10 px along y from its centred corner.
		Host.feed(orientation, 0, 10, 30);
		assertEquals(x0 + reach / 2, view.ballX);
		assertEquals(y0 + reach / 6, view.ballY);
		assertEquals("10.00°", view.primaryLabel);
		assertEquals("30.00°", view.secondaryLabel);

		// A roll of 75 would put the ball past the rim, so that move is refused and ballX keeps
		// its last value.
		Host.feed(orientation, 0, 10, 75);
		assertEquals("beyond the edge the ball stays where it was", x0 + reach / 2, view.ballX);
		Host.feed(orientation, 0, -45, -45);
		assertEquals("a diagonal past the rim is refused too", x0 + reach / 2, view.ballX);

		controller.pause();
		// After pause the 20° reading must not reach the level, so the label keeps the 45.00° text
		// left by the last reading before the pause.
		Host.feed(orientation, 0, 20, 20);
		assertEquals("away, the level hears no sensor", "45.00°", view.secondaryLabel);
	}

	@Test
	public void heightIsTheTypedReferenceScaledByTheBars() throws Exception {
		HeightActivity height = Robolectric.buildActivity(HeightActivity.class).setup().get();
		Host.createSurface((SurfaceView) height.findViewById(R.id.preview_view));
		// Once the surface exists, the shared CameraHelper camera must be previewing.
		assertTrue(shadowOf(CameraHelper.getInstance().getCamera()).isPreviewing());
		HeightView bars = (HeightView) height.findViewById(R.id.heightView);
		// introShown starts false, and the first touch on the bars sets it.
		assertTrue(!bars.introShown);

		long now = SystemClock.uptimeMillis();
		// The drag grabs bar 2 at its top, 160 px in from leftX2, and lifts it by 60. The expected
		// 178/118, about 1.51, is what two bars of height 118 give once one is raised by 60.
		float handleX = bars.leftX2 + 160;
		bars.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, handleX, bars.topY2, 0));
		bars.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, handleX, bars.topY2 - 60, 0));
		bars.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, handleX, bars.topY2, 0));
		assertTrue("the first touch ends the help", bars.introShown);
		float ratio = (bars.bottomY2 - bars.topY2) / (bars.bottomY1 - bars.topY1);
		assertEquals(178f / 118f, ratio, 0.01f);

		EditText length = (EditText) height.findViewById(R.id.num_input);
		assertTrue("dark digits on the light field", Color.red(length.getCurrentTextColor()) < 100);
		length.setText("1.5");
		// measuredLength must be the typed length times the bar ratio: 1.5 × 1.51 ≈ 2.26, and
		// after add 2.5 × 1.51 ≈ 3.77.
		assertTrue(Host.idleUntil(() -> Math.abs(bars.measuredLength - 1.5f * ratio) < 0.001f));
		// add raises the field by 1, and reduce lowers it by 1 again.
		height.findViewById(R.id.add).performClick();
		assertEquals("2.5", length.getText().toString());
		assertTrue(Host.idleUntil(() -> Math.abs(bars.measuredLength - 2.5f * ratio) < 0.001f));
		height.findViewById(R.id.reduce).performClick();
		assertEquals("1.5", length.getText().toString());
	}

	@Test
	public void plumbLineFollowsTheRoll() {
		Sensor orientation = Host.sensor(Sensor.TYPE_ORIENTATION);
		VerticalActivity plumb = Robolectric.buildActivity(VerticalActivity.class).setup().get();
		Host.createSurface((SurfaceView) plumb.findViewById(R.id.preview_view));
		assertTrue(shadowOf(CameraHelper.getInstance().getCamera()).isPreviewing());
		VerticalView view = (VerticalView) plumb.findViewById(R.id.verticalview);
		// A roll of 12.5 must become the line's angle as is, and with a pitch of -80 the quadrant
		// must be 1.
		Host.feed(orientation, 0, -80, 12.5f);
		assertEquals(12.5, view.angle, 0.001);
		assertEquals(1, view.quadrant);
	}

	@Test
	public void angleFollowsTheArmsAndFoldsAbove180() throws Exception {
		// handleEnabled is static, so it is switched on before the screen is built to let the arms
		// be dragged.
		AngleView.handleEnabled = true;
		ActivityController<AngleActivity> controller = Robolectric.buildActivity(AngleActivity.class).setup();
		AngleActivity angle = controller.get();
		ViewGroup frame = (ViewGroup) angle.findViewById(R.id.capturelayout);
		// After setup the angle view is added to the capture frame as its second child, starting
		// at 60 degrees.
		assertTrue("the angle view comes over the preview", Host.idleUntil(() -> frame.getChildCount() == 2));
		assertTrue(Host.idleUntil(() -> Math.abs(AngleActivity.startAngle - 60) < 0.01));

		// Grabbing 5 px past arm 2's end and dropping it below the centre gives 150 degrees.
		// Dropping it above the centre gives 330, which folds to 360 - 330 = 30.
		drag(angle.previewView, AngleView.arm2X + 5, AngleView.arm2Y + 5, AngleView.centerX, AngleView.centerY + 165);
		assertTrue(Host.idleUntil(() -> Math.abs(AngleActivity.startAngle - 150) < 0.01));
		drag(angle.previewView, AngleView.arm2X + 5, AngleView.arm2Y + 5, AngleView.centerX, AngleView.centerY - 160);
		assertTrue("330 degrees shows as 30", Host.idleUntil(() -> Math.abs(AngleActivity.startAngle - 30) < 0.01));

		// With handleEnabled off, a drag that starts and ends at (150, 300) must move the centre
		// there and switch the handle back on.
		AngleView.handleEnabled = false;
		drag(angle.previewView, 150, 300, 150, 300);
		assertTrue(AngleView.handleEnabled);
		assertEquals(150f, AngleView.centerX, 0);
		assertEquals(300f, AngleView.centerY, 0);
		controller.destroy();
	}

	/**
	 * Sends down, move and up with one timestamp straight to onTouchEvent, so only the view's own
	 * touch code decides the result.
	 */
	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void everyHomeScreenShortcutStartsItsTool() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Class<?>[] tools = { AngleActivity.class, CaptureActivity.class, SoundFitActivity.class, FastShareActivity.class,
				WifiHotspotActivity.class, FlashLightActivity.class, VerticalActivity.class, CompassActivity.class,
				RulerActivity.class, SoundDetectionActivity.class, LevelActivity.class, HeightActivity.class,
				SoundRateActivity.class };
		// Shortcut index i must resolve to tools[i] by its action alone, and that activity must be
		// exported, since a launcher starts it from outside the app.
		for (int i = 0; i < tools.length; i++) {
			Navigator.createShortcut(main, i);
			java.util.List<Intent> sent = shadowOf(main.getApplication()).getBroadcastIntents();
			// The latest broadcast is taken to be the shortcut for index i.
			Intent target = sent.get(sent.size() - 1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
			ResolveInfo found = main.getPackageManager().resolveActivity(new Intent(target.getAction()), 0);
			assertEquals(target.getAction(), tools[i].getName(), found.activityInfo.name);
			assertTrue(found.activityInfo.exported);
		}
	}

	@Test
	public void compassDialTurnsAgainstTheHeadingAndBackReturnsToMain() {
		Sensor orientation = Host.sensor(Sensor.TYPE_ORIENTATION);
		CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
		// A heading of 90 must turn the dial to -90, against the heading.
		Host.feed(orientation, 90, 0, 0);
		assertEquals(-90f, CompassActivity.lastAzimuth, 0);
		// Back, passed with no key event, must start MainActivity.
		compass.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertEquals(MainActivity.class.getName(), shadowOf(compass).getNextStartedActivity().getComponent().getClassName());
	}
}
