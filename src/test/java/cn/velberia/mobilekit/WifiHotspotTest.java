/*
 * Robolectric tests of the Wi-Fi access point screen and the share flow that leans on it. A
 * WifiManager shadow keeps the running configuration and reports the access point as enabled only
 * `delay` ms after it starts. setUp clears that state, pauses the choreographer so animation
 * frames come only as the test moves the clock, and resets static hotspot flags. Tests cover the
 * ring that starts and stops the access point, and the edit dialog's input checks. They also check
 * the idle spin and intro overlay. Last comes the song share with no network, which must advise an
 * access point and pass its name and password to the share page.
 */
package cn.velberia.mobilekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velberia.mobilekit.utils.AppConfig;

import java.io.File;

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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WifiHotspotTest.AccessPoint.class)
public class WifiHotspotTest {

	/**
	 * The phone's access point, which later platforms start as a soft access point; it is up a
	 * moment after it is started.
	 */
	@Implements(WifiManager.class)
	public static class AccessPoint extends ShadowWifiManager {
		/**
		 * Null while the access point is off. upAt is wall-clock time, set from delay when the
		 * access point starts.
		 */
		static volatile WifiConfiguration running;
		static volatile long upAt;
		static volatile long delay;

		@Implementation
		protected boolean startSoftAp(WifiConfiguration config) {
			running = config;
			// With delay 300, a start at time t reports enabled from t + 300 ms.
			upAt = System.currentTimeMillis() + delay;
			return true;
		}

		@Implementation
		protected boolean stopSoftAp() {
			running = null;
			return true;
		}

		@Implementation
		protected boolean isWifiApEnabled() {
			return running != null && System.currentTimeMillis() >= upAt;
		}
	}

	private ActivityController<WifiHotspotActivity> controller;

	@Before
	public void setUp() {
		Host.start();
		AccessPoint.running = null;
		AccessPoint.delay = 300;
		// The idle ring spins for as long as the screen shows; frames come as the test moves the clock.
		ShadowChoreographer.setPaused(true);
		// Static flags outlive an activity, so each test starts with the hotspot off and not being
		// started.
		WifiHotspotActivity.hotspotOn = false;
		ShareAdviceActivity.hotspotStarted = false;
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().destroy();
		}
	}

	private static void up(View view) {
		// A down and up at (5, 5), so views acting on either event respond.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private static String text(WifiHotspotActivity hotspot, int id) {
		return ((TextView) hotspot.findViewById(id)).getText().toString();
	}

	@Test
	public void ringStartsTheAccessPointCardChangesItAndRingStopsIt() throws Exception {
		controller = Robolectric.buildActivity(WifiHotspotActivity.class).setup();
		WifiHotspotActivity hotspot = controller.get();
		View card = hotspot.findViewById(R.id.wifilayout);
		// The card stays hidden until the access point is up.
		assertEquals(View.INVISIBLE, card.getVisibility());

		up(hotspot.findViewById(R.id.wifibg));
		assertEquals("NanRenBiBei", AccessPoint.running.SSID);
		String key = AccessPoint.running.preSharedKey;
		// The key must be at least 8 characters and not that fixed one.
		assertTrue("a key of this phone's own: " + key, key.length() >= 8 && !key.equals("12345678"));
		// Stepped, since the shadow reports the access point up only after the 300 ms delay.
		assertTrue(Host.stepUntil(() -> card.getVisibility() == View.VISIBLE));
		assertEquals("名称:  NanRenBiBei", text(hotspot, R.id.wifissid));
		assertEquals("密码:  " + key, text(hotspot, R.id.wifipwd));

		up(card);
		Dialog change = ShadowDialog.getLatestDialog();
		EditText name = (EditText) change.findViewById(R.id.ssidinput);
		EditText password = (EditText) change.findViewById(R.id.pwdinput);
		assertEquals("NanRenBiBei", name.getText().toString());
		// Each row is name, password and the expected toast: an empty name, a name with a space, a
		// 5-character password and a password with a space. Every one must leave the dialog open.
		String[][] refused = { { "", "abcdefgh", "名称不能为空" }, { "my net", "abcdefgh", "名称不能包含空格" },
				{ "mynet", "short", "密码不能小于8位" }, { "mynet", "abcd efgh", "密码不能包含空格" } };
		for (String[] input : refused) {
			name.setText(input[0]);
			password.setText(input[1]);
			change.findViewById(R.id.btn_ok).performClick();
			assertEquals(input[2], ShadowToast.getTextOfLatestToast());
			assertTrue(change.isShowing());
		}
		name.setText("mynet");
		password.setText("abcdefgh");
		change.findViewById(R.id.btn_ok).performClick();
		// Valid input closes the dialog and restarts the access point under the new name.
		assertFalse(change.isShowing());
		assertEquals("mynet", AccessPoint.running.SSID);
		assertTrue(Host.stepUntil(() -> text(hotspot, R.id.wifissid).equals("名称:  mynet")));

		// A second ring tap stops the access point and hides the card again.
		up(hotspot.findViewById(R.id.wifibg));
		assertEquals(null, AccessPoint.running);
		assertEquals(View.INVISIBLE, card.getVisibility());
	}

	@Test
	public void idleRingKeepsSpinningAndIntroOverlaysCloseOnTapAndStayClosed() {
		controller = Robolectric.buildActivity(WifiHotspotActivity.class).setup();
		// 420 frames of 17 ms make 7140 ms, and the spin must still be running after that.
		for (int frame = 0; frame < 420; frame++) { // seven seconds, a frame at a time
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(17));
		}
		android.view.animation.Animation spin = controller.get().findViewById(R.id.wifiani_out).getAnimation();
		assertTrue("the idle ring keeps spinning", spin != null && !spin.hasEnded());
		View intro = controller.get().findViewById(R.id.intro0);
		assertEquals(View.VISIBLE, intro.getVisibility());
		up(intro);
		// A tapped intro hides, and a freshly built screen must start with it hidden.
		assertEquals(View.INVISIBLE, intro.getVisibility());
		controller.pause().destroy();
		controller = Robolectric.buildActivity(WifiHotspotActivity.class).setup();
		assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.intro0).getVisibility());
	}

	@Test
	public void aSongTappedWithoutAnyNetworkAdvisesAnAccessPointWhoseNameAndPasswordTheSharePageShows() throws Exception {
		File song = new File(Environment.getExternalStorageDirectory(), "Music/song.mp3");
		song.getParentFile().mkdirs();
		song.createNewFile();
		// Clearing musicFiles makes the share screen scan again and find the one song.
		AppConfig.musicFiles = null;
		FastShareActivity share = Robolectric.buildActivity(FastShareActivity.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) share.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is marked unavailable before the song is tapped.
		shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setAvailableStatus(false);
		assertTrue(Host.idleUntil(() -> AppConfig.musicFiles.size() == 1));
		((GridView) share.findViewById(R.id.gridview)).performItemClick(null, 2, 2);
		ListView songs = (ListView) share.findViewById(R.id.musicview);
		// A delay of 60000 ms keeps the access point this tap starts from reporting up when the
		// screen checks again, so the advice screen opens. The delay goes back to 300 ms
		// afterwards.
		AccessPoint.delay = 60000; // the open access point that the tap starts is not up yet when it looks again
		songs.performItemClick(null, 0, 0);
		AccessPoint.delay = 300;
		android.content.Intent advice = shadowOf(share).getNextStartedActivity();
		assertEquals(ShareAdviceActivity.class.getName(), advice.getComponent().getClassName());

		ShareAdviceActivity screen = Robolectric.buildActivity(ShareAdviceActivity.class, advice).setup().get();
		// This button must start the access point with the advice screen's name and password, then
		// close the screen.
		screen.findViewById(R.id.txt_getwifiap).performClick();
		assertEquals(ShareAdviceActivity.hotspotName, AccessPoint.running.SSID);
		assertEquals(ShareAdviceActivity.hotspotPassword, AccessPoint.running.preSharedKey);
		assertFalse("no word from a short list", java.util.Arrays.asList("chocolate", "pineapple", "watermelon",
				"icecream", "cocktail", "mangosteen", "rambutan").contains(ShareAdviceActivity.hotspotPassword));
		assertTrue(screen.isFinishing());
		// Stepped until the start flag clears and the hotspot is marked on.
		assertTrue("the share screen stops saying the access point is on its way",
				Host.stepUntil(() -> !ShareAdviceActivity.hotspotStarted && WifiHotspotActivity.hotspotOn));

		// With the access point up, the same song opens the share page, which shows the advised
		// name and password.
		songs.performItemClick(null, 0, 0);
		ShareDecodeShowActivity page = Robolectric.buildActivity(ShareDecodeShowActivity.class,
				shadowOf(share).getNextStartedActivity()).setup().get();
		assertEquals("请将接收手机wifi连接至" + ShareAdviceActivity.hotspotName,
				((TextView) page.findViewById(R.id.linkssid)).getText().toString());
		assertEquals("密码:  " + ShareAdviceActivity.hotspotPassword, ((TextView) page.findViewById(R.id.linkPwd)).getText().toString());
	}
}
