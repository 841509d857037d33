package cn.velberia.mobilekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { SoundDetectionTest.Microphone.class, SoundDetectionTest.Places.class })
public class SoundDetectionTest {

	/** The microphone: the loudest amplitude since the last reading. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		static volatile int amplitude;

		@Implementation
		protected int getMaxAmplitude() {
			return amplitude;
		}
	}

	/** The platform's geocoder: the places it knows for any point. */
	@Implements(Geocoder.class)
	public static class Places {
		static List<Address> known = new ArrayList<Address>();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			return known;
		}
	}

	private ActivityController<SoundDetectionActivity> controller;

	@Before
	public void setUp() {
		Host.start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		SoundDetectionActivity.isRecording = false;
		SoundDetectionActivity.isPaused = false;
		SoundDetectionActivity.isFirstRun = true;
		SoundDetectionActivity.totalPauseTime = 0;
		SoundDetectionActivity.isSharePanelShown = false;
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().destroy();
		}
	}

	private SoundDetectionActivity meter() {
		controller = Robolectric.buildActivity(SoundDetectionActivity.class).setup();
		return controller.get();
	}

	private static String text(SoundDetectionActivity meter, int id) {
		return ((android.widget.TextView) meter.findViewById(id)).getText().toString();
	}

	@Test
	public void readingFollowsTheMicrophoneAndATapPausesIt() throws Exception {
		Microphone.amplitude = 1000;
		SoundDetectionActivity meter = meter();
		assertTrue(Host.idleUntil(() -> text(meter, R.id.txt_sounddb).equals("69")));
		assertEquals("有点吵哟", text(meter, R.id.sounddec));
		assertTrue(Arrays.stream(SoundDetectionActivity.samples).anyMatch(s -> s == 69));

		meter.findViewById(R.id.txt_sounddb).performClick();
		Microphone.amplitude = 20000;
		Thread.sleep(1200);
		Host.settle();
		assertEquals("paused", "69", text(meter, R.id.txt_sounddb));
		meter.findViewById(R.id.sdview).dispatchTouchEvent(
				android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue("the pause is left out of the elapsed time", SoundDetectionActivity.totalPauseTime >= 1200);
		assertTrue(Host.idleUntil(() -> text(meter, R.id.txt_sounddb).equals("99")));
		assertEquals("吵死了", text(meter, R.id.sounddec));
	}

	@Test
	public void bandsOfTheReading() {
		SoundDetectionActivity meter = meter();
		long[] edges = { 20, 21, 40, 41, 60, 61, 80, 81, 100, 101, 110, 111 };
		String[] bands = { "您在月球吗", "非常安静", "非常安静", "环境不错", "环境不错", "有点吵哟", "有点吵哟", "吵死了", "吵死了",
				"耳朵要坏了", "耳朵要坏了", "我聋了" };
		for (int i = 0; i < edges.length; i++) {
			SoundDetectionActivity.currentDb = edges[i];
			SoundDetectionActivity.updateSoundLevel(meter);
			assertEquals(edges[i] + " dB", bands[i], text(meter, R.id.sounddec));
		}
	}

	@Test
	public void locationLineShowsTheReportedAddressOrTheNoLocationText() throws Exception {
		Microphone.amplitude = 0;
		SoundDetectionActivity without = meter();
		Host.settle();
		assertEquals(View.VISIBLE, without.findViewById(R.id.txt_nolocation).getVisibility());
		assertEquals(View.GONE, without.findViewById(R.id.txt_location).getVisibility());
		controller.pause().destroy();

		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "北京市东城区");
		Places.known = Arrays.asList(address);
		SoundDetectionActivity with = meter();
		assertTrue(Host.idleUntil(() -> with.findViewById(R.id.txt_location).getVisibility() == View.VISIBLE));
		assertEquals("北京市东城区", text(with, R.id.txt_location));
		assertEquals(39.9, LocationApplication.latitude, 0.0001);
		assertEquals(View.GONE, with.findViewById(R.id.txt_nolocation).getVisibility());
	}
}
