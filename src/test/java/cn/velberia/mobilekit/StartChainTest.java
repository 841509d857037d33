/*
 * Robolectric tests of the start-up chain from WhatsNewActivity through ADActivity to
 * MainActivity. The Host server records the requests the app sends. setUp mounts external storage,
 * starts the server for version 1.0, and clears the static ad state and photo list. The tests
 * check three things: a first run shows the intro, scans photos and reports the start. A later run
 * shows the saved ad while counting down to the main screen. A pause during the countdown opens
 * the main screen just once.
 */
package cn.velberia.mobilekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import cn.velberia.mobilekit.utils.AppConfig;
import cn.velberia.mobilekit.utils.PrefsUtil;
import cn.velberia.mobilekit.view.WhatsNewView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Stopped in tearDown; each test polls its recorded requests.
		server = Host.server(Host.version(1, 0));
		ADActivity.adState = 0;
		AppConfig.photoPaths = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void firstRunShowsIntroScansPhotosAndReportsStart() throws Exception {
		// An empty JPEG-named file under DCIM must appear in the scanned photo paths.
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg");
		photo.getParentFile().mkdirs();
		photo.createNewFile();
		WhatsNewActivity entry = Robolectric.buildActivity(WhatsNewActivity.class).setup().get();

		View content = ((ViewGroup) entry.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(content instanceof WhatsNewView);
		assertTrue(Host.idleUntil(() -> AppConfig.photoPaths.contains(photo.getPath())));
		assertTrue(Host.idleUntil(() -> !server.recorded().isEmpty()));
		String report = server.recorded().get(0);
		// The first request must be the boot report with the MAC, system type and client version
		// in its query.
		assertTrue(report, report.startsWith("/api/boot-click-push?mac="));
		assertTrue(report, report.contains("system_type=android") && report.contains("client_version=1.0"));
	}

	@Test
	public void laterRunShowsTheAdWhileCountingDownToMain() throws Exception {
		// Once the intro has been seen, the entry screen goes straight to the ad.
		PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "isShowWhatsNew", true);
		WhatsNewActivity entry = Robolectric.buildActivity(WhatsNewActivity.class).setup().get();
		Intent toAd = shadowOf(entry).getNextStartedActivity();
		assertEquals(ADActivity.class.getName(), toAd.getComponent().getClassName());

		ActivityController<ADActivity> controller = Robolectric.buildActivity(ADActivity.class, toAd).setup();
		ADActivity ad = controller.get();
		assertTrue(Host.idleUntil(() -> ad.adImage.getVisibility() == View.VISIBLE && ad.adImage.getDrawable() != null));
		// The ad image must also be stored in this folder on external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "mkfile/mkadfile/adimg.png").isFile());
		Intent toMain = Host.nextStarted(ad);
		assertNotNull(toMain);
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		assertEquals(1, ADActivity.adState);
		// The phone pauses the page as the main screen comes up; its ticks open no second one.
		controller.pause();
		long end = System.currentTimeMillis() + 300;
		// Stepping 300 ms of wall time lets any pending countdown ticks run; none may start a
		// second activity.
		Host.stepUntil(() -> System.currentTimeMillis() > end);
		assertNull(shadowOf(ad).getNextStartedActivity());
		controller.destroy();
	}

	@Test
	public void leavingTheAdDuringItsCountdownOpensMainOnce() throws Exception {
		ActivityController<ADActivity> controller = Robolectric.buildActivity(ADActivity.class).setup();
		ADActivity ad = controller.get();
		controller.pause();
		// Leaving the page mid-countdown opens the main screen at once, and later ticks open
		// nothing more.
		assertNotNull(Host.nextStarted(ad));
		long end = System.currentTimeMillis() + 300;
		Host.stepUntil(() -> System.currentTimeMillis() > end);
		assertNull(shadowOf(ad).getNextStartedActivity());
		controller.destroy();
	}
}
