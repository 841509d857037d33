/*
 * Robolectric tests of the tone generator screen. An AudioTrack shadow looks at each 16-bit buffer
 * written and records in `heard` whether every sample sat at an extreme (a square wave) or not (a
 * curve). The test draws the view into a 320×470 bitmap to find the button labels. It then taps
 * the three buttons and checks which wave plays, with a second tap stopping the sine. Finally it
 * drags the frequency and volume sliders to their tops.
 */
package cn.velberia.mobilekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.velberia.mobilekit.view.SoundRateView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundRateTest.Speaker.class)
public class SoundRateTest {
	/** What the speaker last received: 0 nothing yet, 1 only the two extremes, 2 a curve. */
	static volatile int heard;

	/** The speaker of an AudioTrack fed 16-bit samples. */
	@Implements(AudioTrack.class)
	public static class Speaker extends ShadowAudioTrack {
		@Implementation
		protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
			// One sample off the two extremes makes the buffer a curve; an empty buffer counts as
			// square.
			boolean square = true;
			for (int i = offset; i < offset + size; i++) {
				square &= data[i] == Short.MAX_VALUE || data[i] == Short.MIN_VALUE;
			}
			heard = square ? 1 : 2;
			// A 5 ms pause per write keeps the audio thread from spinning.
			SystemClock.sleep(5);
			return size;
		}
	}

	@Before
	public void setUp() {
		Host.start();
		heard = 0;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void waveButtonsToggleSquareAndSineAndSlidersSetFrequencyAndVolume() throws Exception {
		ActivityController<SoundRateActivity> controller = Robolectric.buildActivity(SoundRateActivity.class).setup();
		SoundRateActivity generator = controller.get();
		assertTrue(Host.idleUntil(() -> generator.ready));
		SoundRateView view = generator.meterView;
		// 470 × 4 / 5 = 376, less 50, plus 40 gives 366, the row the button taps and label checks
		// use.
		int buttonY = 470 * 4 / 5 - 50 + 40;

		// Before any choice each of the three buttons carries its word: light strokes on the bar.
		Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		// Three 80 px cells starting at x 40, 120 and 200, each spanning 80 px of height around
		// the button row. More than 20 pixels with green over 160 count as a word.
		for (int x0 = 40; x0 < 280; x0 += 80) {
			int light = 0;
			for (int x = x0; x < x0 + 80; x++) {
				for (int y = buttonY - 40; y < buttonY + 40; y++) {
					light += Color.green(screen.getPixel(x, y)) > 160 ? 1 : 0;
				}
			}
			assertTrue("a word on the button at " + x0, light > 20);
		}

		// Taps at x 60, 140 and 220 hit the three cells in turn: two square waves, then the sine,
		// which a repeated tap stops.
		tap(view, 60, buttonY);
		assertTrue("the long square wave plays", Host.idleUntil(() -> heard == 1));
		heard = 0;
		tap(view, 140, buttonY);
		assertNull(generator.leftMeter);
		assertTrue("the short square wave plays", Host.idleUntil(() -> heard == 1));
		tap(view, 220, buttonY);
		assertTrue("the sine plays", Host.idleUntil(() -> heard == 2));
		tap(view, 220, buttonY);
		assertNull("a second tap stops it", generator.audioRecorder);

		// 470 / 5 = 94, less 15, plus 150 gives 229. The frequency slider is at x 105 and the
		// volume slider at x 135, each dragged 100 px up in 10 px steps.
		int sliderY = 470 / 5 - 15 + 150;
		drag(view, 160 - 25 - 35 + 5, sliderY, 100);
		assertEquals("the top of the scale is the highest frequency", 14500, SoundRateView.frequency);
		drag(view, 160 + 25 - 35 + 5, sliderY, 100);
		AudioManager audio = (AudioManager) generator.getSystemService(Context.AUDIO_SERVICE);
		// The volume slider at its top must set the music stream to its maximum.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		controller.destroy();
	}

	private static void tap(SoundRateView view, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Events go straight to onTouchEvent, without dispatch through the window.
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void drag(SoundRateView view, int x, int y, int up) {
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 10; step <= up; step += 10) {
			view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y - step, 0));
		}
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y - up, 0));
	}
}
