/*
 * One test opens the ruler through its shortcut action and goes back into the main screen, then
 * drives the tools strip. A tap under the intro opens nothing, a first swipe only closes the intro
 * and stores a preference, and a long leftward drag followed by drawn frames lets the strip settle
 * at its right end. A tap on a button then opens the ruler. The helpers send down and up, or down,
 * move and up, at y 10, all stamped with one time.
 */
package cn.velberia.mobilekit.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.velberia.mobilekit.Host;
import cn.velberia.mobilekit.MainActivity;
import cn.velberia.mobilekit.R;
import cn.velberia.mobilekit.RulerActivity;
import cn.velberia.mobilekit.WhatsNewActivity;
import cn.velberia.mobilekit.utils.AppConfig;
import cn.velberia.mobilekit.utils.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsBarViewTest {

	@Test
	public void firstSwipeClosesTheIntroThenTheStripScrollsWithinTheScreenAndTapsOpenTools() {
		Host.start();
		// Started from a tool's home-screen shortcut: the entry screen never ran, and back leads to main.
		WhatsNewActivity.instance = null;
		RulerActivity ruler = Robolectric.buildActivity(RulerActivity.class, new Intent("cn.velberia.mobilekit.ruler")).setup().get();
		ruler.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The main screen is built from the intent the ruler started on back.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(ruler).getNextStartedActivity()).setup().get();
		ToolsBarView strip = (ToolsBarView) main.findViewById(R.id.toolsbar);
		// The canvas serves only as the target of drawFrame.
		Canvas canvas = new Canvas(Bitmap.createBitmap(AppConfig.screenWidth, 100, Bitmap.Config.ARGB_8888));
		int width = AppConfig.screenWidth;
		int button = strip.buttonWidth;

		// This is 5 px into the third button's slot while the strip is unscrolled.
		tap(strip, button * 2 + 5);
		assertNull("a tap under the intro opens nothing", shadowOf(main).getNextStartedActivity());
		// A 50 px swipe left is taken up by closing the intro, so the strip stays at 0.
		drag(strip, 200, 150);
		assertTrue(strip.introShown);
		assertTrue(PrefsUtil.getBoolean(main, "showMenuIntro"));
		assertEquals(0, strip.buttonX[0]);

		// 65 drags of 20 px each, from x 300 down to -980, push the strip 1300 px left.
		for (int x = 300; x > -1000; x -= 20) {
			drag(strip, x, x - 20);
		}
		// A hundred frames give the strip time to settle after the drags.
		for (int frame = 0; frame < 100; frame++) {
			ToolsBarView.drawFrame(strip, canvas);
		}
		// The seventh button's right edge is expected flush with the screen, not past it.
		assertEquals("the strip's end stays on the right edge", width, strip.buttonX[6] + button);

		// 5 px into the third button, which opens the ruler.
		tap(strip, strip.buttonX[2] + 5);
		assertEquals(RulerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private static void tap(ToolsBarView strip, int x) {
		long now = SystemClock.uptimeMillis();
		strip.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
		strip.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
	}

	private static void drag(ToolsBarView strip, int from, int to) {
		long now = SystemClock.uptimeMillis();
		strip.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 10, 0));
		strip.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to, 10, 0));
		strip.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to, 10, 0));
	}
}
