/*
 * Robolectric tests of the string tuner screen. A SoundPool shadow records which asset each sound
 * id was loaded from, which sound each stream plays and which streams are still sounding. setUp
 * clears those records and feeds every AudioRecord a sine whose frequency is the `pitch` field, so
 * the live pitch display can be checked. Tests press string rows and check three things: the
 * target frequency text, the file played, and that each new string stops the last. A horizontal
 * fling must switch the guitar to the violin.
 */
package cn.velberia.mobilekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetFileDescriptor;
import android.media.AudioRecord;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundFitTest.Speaker.class)
public class SoundFitTest {

	/** The speaker: which loaded sound each stream plays, and which streams still sound. */
	@Implements(SoundPool.class)
	public static class Speaker {
		/**
		 * Sound ids are list positions plus one, so sound id n was loaded from entry n − 1.
		 */
		static final List<Long> loadedOffsets = new ArrayList<Long>();
		static final List<Integer> streamSounds = new ArrayList<Integer>();
		/**
		 * Ids of streams played and not yet stopped, in the order they started.
		 */
		static final Set<Integer> sounding = new LinkedHashSet<Integer>();

		@Implementation
		protected int load(AssetFileDescriptor descriptor, int priority) {
			loadedOffsets.add(descriptor.getStartOffset());
			return loadedOffsets.size();
		}

		@Implementation
		protected int play(int soundId, float left, float right, int priority, int loop, float rate) {
			streamSounds.add(soundId);
			// Stream ids count plays from 1, so the first play is stream 1.
			sounding.add(streamSounds.size());
			return streamSounds.size();
		}

		@Implementation
		protected void stop(int streamId) {
			sounding.remove(streamId);
		}
	}

	private ActivityController<SoundFitActivity> controller;
	/**
	 * Volatile because the recording thread reads it while the test changes it.
	 */
	private volatile double pitch;

	@Before
	public void setUp() {
		Host.start();
		Speaker.loadedOffsets.clear();
		Speaker.streamSounds.clear();
		Speaker.sounding.clear();
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			private long sample;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				// Each read sleeps 20 ms to pace the input. The counter runs on across reads, so
				// the wave has no jumps. Samples are computed for 8000 per second at amplitude
				// 8000; at 440 Hz one period spans about 18.2 samples.
				SystemClock.sleep(20);
				for (int i = 0; i < size; i++, sample++) {
					data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * pitch * sample / 8000));
				}
				return size;
			}
		});
	}

	@After
	public void tearDown() {
		// Every test assigns the controller before anything can fail, so it is not checked for
		// null.
		controller.destroy();
	}

	@Test
	public void stringsPlayTheirToneAndShowTheFoldedLivePitch() throws Exception {
		pitch = 440;
		controller = Robolectric.buildActivity(SoundFitActivity.class).setup();
		SoundFitActivity tuner = controller.get();
		// The asset's start offset identifies the file, since the shadow records offsets rather
		// than names.
		long xian5 = tuner.getAssets().openFd("soundfit/xian5.mp3").getStartOffset();

		// Guitar row 4 shows a 110 Hz target and plays xian5. The 440 Hz input is shown halved
		// twice, 440 → 220 → 110.
		press(tuner.findViewById(R.id.guitar_layout4));
		assertEquals("110Hz", text(tuner, R.id.txthz));
		assertEquals(xian5, (long) Speaker.loadedOffsets.get(Speaker.streamSounds.get(0) - 1));
		assertTrue("440 Hz folds down two octaves", Host.idleUntil(() -> text(tuner, R.id.txthznow).startsWith("110.")));

		press(tuner.findViewById(R.id.guitar_layout5));
		assertEquals("82.41Hz", text(tuner, R.id.txthz));
		// A second string must stop the first stream, leaving one sounding; the same holds for the
		// violin strings after the arrow switch.
		assertEquals("only the last string sounds", 1, Speaker.sounding.size());
		press(tuner.findViewById(R.id.arrow_right));
		assertEquals(View.VISIBLE, tuner.findViewById(R.id.violinlayout).getVisibility());
		press(tuner.findViewById(R.id.violin_layout0));
		press(tuner.findViewById(R.id.violin_layout1));
		assertEquals("293.66Hz", text(tuner, R.id.txthz));
		assertEquals("only the last string sounds", 1, Speaker.sounding.size());

		// The live text follows a changed input, here 82.41 Hz, without rebuilding the screen.
		pitch = 82.41;
		assertTrue(Host.idleUntil(() -> text(tuner, R.id.txthznow).startsWith("82.")));
	}

	@Test
	public void aFlingSwitchesBetweenGuitarAndViolin() {
		pitch = 0;
		controller = Robolectric.buildActivity(SoundFitActivity.class).setup();
		SoundFitActivity tuner = controller.get();
		View screen = tuner.findViewById(R.id.soundfitlayout);
		long now = SystemClock.uptimeMillis();
		// A 200 px rightward swipe at one height over 20 ms counts as a fling: the guitar rows go
		// and the violin labels show.
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 200, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 150, 200, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 250, 200, 0));
		assertEquals(View.GONE, tuner.findViewById(R.id.guitarlayout).getVisibility());
		assertEquals(View.VISIBLE, tuner.findViewById(R.id.txtviolinlayout).getVisibility());
	}

	private static void press(View row) {
		// Only a down event is sent, since the rows act on touch-down.
		long now = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
	}

	private static String text(SoundFitActivity tuner, int id) {
		return ((TextView) tuner.findViewById(id)).getText().toString();
	}
}
