/*
 * One test swipes the intro view through three pages, drawing twelve frames after each swipe, and
 * checks that a touch on the start point opens nothing until the last page. On the last page that
 * touch starts ADActivity.
 */
package cn.velberia.mobilekit.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import cn.velberia.mobilekit.ADActivity;
import cn.velberia.mobilekit.Host;
import cn.velberia.mobilekit.WhatsNewActivity;
import cn.velberia.mobilekit.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhatsNewViewTest {

	@Test
	public void swipingThroughTheIntroReachesStartWhichOpensTheAd() {
		Host.start();
		WhatsNewActivity entry = Robolectric.buildActivity(WhatsNewActivity.class).setup().get();
		WhatsNewView intro = (WhatsNewView) ((ViewGroup) entry.findViewById(android.R.id.content)).getChildAt(0);
		Canvas canvas = new Canvas(Bitmap.createBitmap(AppConfig.screenWidth, AppConfig.screenHeight, Bitmap.Config.ARGB_8888));
		// The integer product is divided before conversion, so a 800 px screen gives 640.
		float startY = AppConfig.screenHeight * 4 / 5;

		touch(intro, MotionEvent.ACTION_DOWN, startY);
		assertNull("start is only on the last page", shadowOf(entry).getNextStartedActivity());
		for (int page = 1; page <= 3; page++) {
			// Each swipe is a down at 400 and an up at 200, 200 px upward, with no move between
			// them.
			touch(intro, MotionEvent.ACTION_DOWN, 400);
			touch(intro, MotionEvent.ACTION_UP, 200);
			// Twelve frames let the page change play out before the next swipe.
			for (int frame = 0; frame < 12; frame++) {
				intro.drawFrame(canvas);
			}
		}
		// Now on the last page, the same touch starts the ad screen.
		touch(intro, MotionEvent.ACTION_DOWN, startY);
		assertEquals(ADActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
	}

	private static void touch(WhatsNewView view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, action, AppConfig.screenWidth / 2, y, 0));
	}
}
