/*
 * Robolectric tests of ADActivity: each test sets the static ADActivity.adState before building
 * the activity, then checks which screen it starts next and what the ad image shows. The first
 * test runs with nothing set up to answer for ads. The second runs with a StandInServer on port 80
 * holding an empty ads.json list. The third uses a server from Host and adState 2, where a tap
 * opens the ad's link, a sideways swipe goes back to MainActivity, and a tap without a network
 * only shows a toast.
 */
package cn.velberia.mobilekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

	@Before
	public void setUp() {
		// Every test runs with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void unreachableAdServerLeavesForMainAtOnce() throws Exception {
		ADActivity.adState = 0;
		// Taken before setup, so the 2500 ms bound below also covers building the activity.
		long start = System.currentTimeMillis();
		ActivityController<ADActivity> controller = Robolectric.buildActivity(ADActivity.class).setup();
		ADActivity ad = controller.get();
		Intent next = Host.nextStarted(ad);
		assertNotNull(next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue("left before the countdown ran out", System.currentTimeMillis() - start < 2500);
		// finish() must have been called on the ad screen once it hands over to MainActivity.
		assertTrue(ad.isFinishing());
		controller.destroy();
	}

	@Test
	public void anEmptyAdListShowsNoAdAndCountsDownToMain() throws Exception {
		File data = Files.createTempDirectory("ads").toFile();
		Files.write(new File(data, "ads.json").toPath(), "{\"list\": []}".getBytes("UTF-8"));
		StandInServer server = new StandInServer(80, data);
		server.start();
		// The list is used as the failure message below, so any crash recorded in it shows up in
		// the report.
		List<Throwable> crashes = Host.watchCrashes();
		try {
			ADActivity.adState = 0;
			ActivityController<ADActivity> controller = Robolectric.buildActivity(ADActivity.class).setup();
			ADActivity ad = controller.get();
			Intent next = Host.nextStarted(ad);
			assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
			// With an empty list there is no ad to show, so the image stays INVISIBLE.
			assertEquals(View.INVISIBLE, ad.adImage.getVisibility());
			assertTrue(crashes.toString(), crashes.isEmpty());
			controller.destroy();
		} finally {
			// Reached even when an assertion fails.
			server.stop();
		}
	}

	@Test
	public void openedFromMainTapOpensTheAdAndFlingReturns() throws Exception {
		StandInServer server = Host.server(Host.version(1, 0));
		try {
			ADActivity.adState = 2;
			ActivityController<ADActivity> controller = Robolectric.buildActivity(ADActivity.class).setup();
			ADActivity ad = controller.get();
			// Waits until the ad list is read and the image is shown; a false result fails the
			// test.
			assertTrue(Host.idleUntil(() -> ad.adItems != null && ad.adImage.getVisibility() == View.VISIBLE));
			Host.tap(ad.adImage, 100, 100);
			assertEquals("http://ads.example/", shadowOf(ad).getNextStartedActivity().getDataString());

			// A swipe along y=200 from x=20 to x=300 in 20 ms, with all three events sharing one
			// down time: 280 px sideways and no vertical travel.
			long now = SystemClock.uptimeMillis();
			ad.adImage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 200, 0));
			ad.adImage.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 150, 200, 0));
			ad.adImage.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 300, 200, 0));
			// The swipe must start MainActivity and leave adState at 1, where the test began at 2.
			assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
			assertEquals(1, ADActivity.adState);

			// Takes the network away: there is no active network and each NetworkInfo is
			// disconnected, so the second tap must show the no_network toast instead of opening
			// the link.
			ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
					.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).setActiveNetworkInfo(null);
			for (NetworkInfo info : cm.getAllNetworkInfo()) {
				shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
			}
			Host.tap(ad.adImage, 100, 100);
			assertEquals(ad.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
			controller.destroy();
		} finally {
			server.stop();
		}
	}
}
