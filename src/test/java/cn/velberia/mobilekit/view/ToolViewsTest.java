/*
 * Robolectric tests, drawing with native graphics, that build each tool's activity, draw its
 * custom view into a 320 by 470 bitmap and check the colour at computed points, or send touch
 * events and read the view's fields. Each drawing helper first sets the state the draw reads: the
 * static light mode, a fed orientation reading, or the plumb view's angle and quadrant. The draw
 * therefore shows the value just set.
 */
package cn.velberia.mobilekit.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import cn.velberia.mobilekit.CompassActivity;
import cn.velberia.mobilekit.FlashLightActivity;
import cn.velberia.mobilekit.Host;
import cn.velberia.mobilekit.R;
import cn.velberia.mobilekit.RulerActivity;
import cn.velberia.mobilekit.VerticalActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolViewsTest {

	@Before
	public void setUp() {
		// Runs before every test, ahead of any activity build.
		Host.start();
	}

	@Test
	public void ledDrawsTheWaveOfTheLightMode() {
		FlashLightActivity light = Robolectric.buildActivity(FlashLightActivity.class).setup().get();
		LedView led = (LedView) light.findViewById(R.id.ledview);
		// The panel the view draws falls inside the view, above the lamp.
		assertTrue(led.topY + led.ledBackground.getHeight() <= led.getHeight());
		assertTrue(light.findViewById(R.id.flon).getTop() >= led.topY + led.ledBackground.getHeight());
		// The sample point is 20 px right of the panel's left edge and 15 px below its top; the
		// coloured modes are sampled 10 px lower.
		int x = (int) led.bgLeft + 20;
		int y = (int) led.topY + 15;
		assertEquals(Color.WHITE, pixel(led, 0, x, y));
		assertEquals(Color.rgb(0xE5, 0x39, 0x35), pixel(led, 2, x, y + 10));
		assertEquals(Color.rgb(0xFF, 0xEB, 0x3B), pixel(led, 3, x, y + 10));
	}

	private static int pixel(LedView led, int mode, int x, int y) {
		// The mode is a static field, so this changes what any LedView draws, and it stays at the
		// last mode set after the call.
		FlashLightActivity.mode = mode;
		// A fresh bitmap for each call keeps pixels from an earlier mode out of this sample.
		Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		led.drawLed(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	@Test
	public void compassDialTurnsWithTheHeading() {
		Sensor orientation = Host.sensor(Sensor.TYPE_ORIENTATION);
		CompassView view = (CompassView) Robolectric.buildActivity(CompassActivity.class).setup().get()
				.findViewById(R.id.compassview);
		// The band shown is the dial's top rim, 105 px above the dial's centre at x 160; the north
		// wedge's edges stand atan(0.4) either side of its axis.
		int y = 470 - 50 * 2 - 20 + 25;
		// atan(0.4) is about 21.8 degrees.
		double edge = Math.atan(0.4);
		// At heading 0 the edge is expected at 160 + 105 × 0.4 = 202, within 2 px.
		assertEquals(160 + 105 * Math.tan(edge), eastEdgeOfNorth(view, orientation, 0, y), 2);
		// At heading 20 the edge sits about 1.8 degrees east of north, so it is expected near 160
		// + 105 × 0.031 ≈ 163.3.
		assertEquals("turned right, north moves left", 160 + 105 * Math.tan(edge - Math.toRadians(20)),
				eastEdgeOfNorth(view, orientation, 20, y), 2);
		assertEquals("north is out of the band", -1, eastEdgeOfNorth(view, orientation, 225, y), 0);
	}

	/** Where the north mark ends to the east along the row, or -1 where the row shows none. */
	private static int eastEdgeOfNorth(CompassView view, Sensor orientation, float heading, int y) {
		Host.feed(orientation, heading, 0, 0);
		Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		view.drawCompass(new Canvas(bitmap));
		int last = -1;
		for (int x = 0; x < 320; x++) {
			int pixel = bitmap.getPixel(x, y);
			// Strong red with little green counts as the north mark; because x rises, last ends at
			// the rightmost such pixel.
			if (Color.red(pixel) > 200 && Color.green(pixel) < 100) {
				last = x;
			}
		}
		return last;
	}

	@Test
	public void rulerReadsTheMarkerGapInMillimetresAndInchesAndDoubleTapSwapsSides() throws Exception {
		RulerActivity ruler = Robolectric.buildActivity(RulerActivity.class).setup().get();
		// The ruler view is taken as the first child of the activity's content frame.
		RulerView view = (RulerView) ((ViewGroup) ruler.findViewById(android.R.id.content)).getChildAt(0);
		// xdpi serves as pixels per inch, so the expected texts follow the emulated display.
		float pixelsPerInch = ruler.getResources().getDisplayMetrics().xdpi;
		assertEquals(94f, view.topMarkerY, 0);
		assertEquals(376f, view.bottomMarkerY, 0);

		long now = SystemClock.uptimeMillis();
		// The down at y 380 is 4 px below the bottom marker at 376, and the move then takes that
		// marker to 420.
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 380, 0));
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 420, 0));
		assertEquals(420f, view.bottomMarkerY, 0);
		// The gap is 420 - 94 = 326 px; at an xdpi of 160 this would read 51.75 mm and about 2.04
		// inch.
		assertEquals(String.format("%.2f mm", 326 * 25.4 / pixelsPerInch), field(view, "mmText"));
		assertEquals(String.format("%.2f inch", 326 / pixelsPerInch), field(view, "inchText"));

		MotionEvent.PointerProperties[] fingers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		fingers[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].y = 50;
		at[1].y = 350;
		// A two-pointer move with both fingers at x 0, the first at y 50 and the second at y 350.
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
		assertEquals("the grabbed bottom marker follows the first finger", 50f, view.bottomMarkerY, 0);
		// The markers may cross: the bottom one now lies above the top one.
		assertEquals(350f, view.topMarkerY, 0);

		assertEquals(0, field(view, "mirrorMode"));
		// This second down carries the same time as the first, so the pair counts as a double tap.
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
		assertEquals(1, field(view, "mirrorMode"));
	}

	private static Object field(Object object, String name) throws Exception {
		// getDeclaredField looks only in the object's own class, so the name must be declared on
		// RulerView itself.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	@Test
	public void plumbNeedleTurnsByTheShownDeviation() {
		VerticalActivity plumb = Robolectric.buildActivity(VerticalActivity.class).setup().get();
		VerticalView view = (VerticalView) plumb.findViewById(R.id.verticalview);
		int cx = 160;
		int tipY = 160 + 250;
		assertEquals(Color.rgb(0xE5, 0x39, 0x35), needle(view, 0, cx, tipY));
		// At roll 30 the tip is expected at x 160 - 125 = 35 and y 160 + 216 = 376, so the needle
		// swings left.
		int swungX = cx - (int) (250 * Math.sin(Math.toRadians(30)));
		int swungY = 160 + (int) (250 * Math.cos(Math.toRadians(30)));
		assertEquals(Color.rgb(0xE5, 0x39, 0x35), needle(view, 30, swungX, swungY));
	}

	private static int needle(VerticalView view, double roll, int x, int y) {
		view.angle = roll;
		// Quadrant stays fixed at 1, so only the angle changes between draws.
		view.quadrant = 1;
		Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		view.drawPlumbLine(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}
}
