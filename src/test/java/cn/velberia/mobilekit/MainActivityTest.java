/*
 * Tests the home screen against a local HTTP server on port 80 that answers its version checks.
 * Covered are the tool tiles, the settings panel with its shortcut and about dialogs, sharing and
 * voting, update offers and refusals, the manual check, the back-twice exit, the first-run
 * countdown and the ad banner. setUp makes the user a returning one and resets the static flags
 * the screens keep. main() starts the server with a chosen version and waits for the screen's own
 * check to answer. System.exit is turned into ExitTrapped, and tearDown lifts that trap and stops
 * the server.
 */
package cn.velberia.mobilekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velberia.mobilekit.utils.PrefsUtil;

import com.google.android.gms.ads.AdView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Set by main() or by the test itself, and stopped in tearDown. A test that builds a second
	 * screen stops the first server itself, because both bind port 80.
	 */
	private StandInServer server;

	@Before
	public void setUp() {
		Host.start();
		// A returning user: the intro has been seen, so the screen answers at once.
		PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "isShowWhatsNew", true);
		// These statics outlive any one screen, so each test starts them from known values.
		// adsEnabled is on so that a banner gets built.
		WhatsNewActivity.whatsNewShown = true;
		MainActivity.updateShowing = false;
		MainActivity.voteShowing = false;
		MainActivity.adsEnabled = true;
	}

	@After
	public void tearDown() {
		// Lifted even when a test fails between trapExit and its catch, so the security manager
		// does not outlive the test.
		Host.releaseExit();
		if (server != null) {
			server.stop();
		}
	}

	private MainActivity main(int serverVersion, int replace) throws Exception {
		// version.json is written before the screen starts, so the screen's start-up check reads
		// this version and replace flag.
		server = Host.server(Host.version(serverVersion, replace));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The start's own version check has answered once its result has come back.
		Host.idleUntil(() -> main.latestVersionCode == serverVersion);
		// settle then lets whatever the screen does after that answer reach the views.
		Host.settle();
		return main;
	}

	@Test
	public void tilesOpenTheirTools() throws Exception {
		MainActivity main = main(1, 0);
		int[] tiles = { R.id.menu_item_0, R.id.menu_item_1, R.id.menu_item_2, R.id.menu_item_3, R.id.menu_item_4,
				R.id.menu_item_5 };
		Class<?>[] tools = { AngleActivity.class, CaptureActivity.class, SoundFitActivity.class, FastShareActivity.class,
				WifiHotspotActivity.class, FlashLightActivity.class };
		// tiles[i] and tools[i] are paired by position. Each tap must start exactly the matching
		// tool.
		for (int i = 0; i < tiles.length; i++) {
			// Tapped through dispatchTouchEvent rather than performClick, so the tile's own touch
			// handling is what starts the tool.
			Host.tap(main.findViewById(tiles[i]), 10, 10);
			assertEquals(tools[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void settingsPanelShortcutsAndAbout() throws Exception {
		MainActivity main = main(1, 0);
		View settings = main.findViewById(R.id.settinglayout);
		// The more button toggles the settings panel: the first click shows it and the second
		// hides it.
		main.findViewById(R.id.more).performClick();
		assertEquals(View.VISIBLE, settings.getVisibility());
		main.findViewById(R.id.more).performClick();
		assertEquals(View.GONE, settings.getVisibility());

		main.findViewById(R.id.txt_shortcut).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		GridView grid = (GridView) dialog.findViewById(R.id.gridview);
		// The shortcut grid lists 13 tools, the same 13 that MeasuringToolsTest maps to
		// activities.
		assertEquals(13, grid.getAdapter().getCount());
		// Position 3 is fast share. Its shortcut must go out as an install broadcast named after
		// the tool and pointing at the share action.
		grid.performItemClick(null, 3, 3);
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the latest broadcast is read, so any earlier broadcasts do not affect the check.
		Intent shortcut = broadcasts.get(broadcasts.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals(main.getString(R.string.fastshare), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals("cn.velberia.mobilekit.share", target.getAction());
		assertEquals(main.getString(R.string.shortcut_create), ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.txt_about).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The about box must be a plain dialog, which tells it apart from the shortcut
		// AlertDialog.
		assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
	}

	@Test
	public void shareOffersOnlyTheNamedTargetsAndVoteOpensTheMarket() throws Exception {
		MainActivity main = main(1, 0);
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		// Three apps answer plain-text sends. The chooser must keep only WeChat and Weibo, with
		// WeChat as its main intent and Weibo as the one extra intent.
		for (String app : new String[] { "com.android.bluetooth", "com.tencent.mm", "com.sina.weibo" }) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = app;
			info.activityInfo.name = app + ".Share";
			shadowOf(main.getPackageManager()).addResolveInfoForIntent(send, info);
		}
		assertEquals(View.GONE, main.findViewById(R.id.txt_ad).getVisibility());
		main.findViewById(R.id.txt_share).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.tencent.mm", first.getPackage());
		Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		assertEquals(1, others.length);
		assertEquals("com.sina.weibo", ((Intent) others[0]).getPackage());

		main.findViewById(R.id.txt_vote).performClick();
		// Vote opens the market page for the app's package id.
		assertEquals("market://details?id=cn.velberia.mobilekit", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void newerVersionIsOfferedAndARefusalIsRemembered() throws Exception {
		// A server version of 2 must bring up the update panel with the message from Host.version.
		MainActivity main = main(2, 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.updatelayout).getVisibility());
		assertEquals("new ruler", ((TextView) main.findViewById(R.id.txt_updatedetail)).getText().toString());
		main.findViewById(R.id.btn_cancel).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.updatelayout).getVisibility());
		// Cancel stores the refused version code, so the next screen offered that same version 2
		// shows no panel.
		assertEquals(2, PrefsUtil.getInt(main, "refuseUpdateVersion"));
		// Stopped here because main() starts a new server on the same port.
		server.stop();

		MainActivity again = main(2, 0);
		assertEquals(View.GONE, again.findViewById(R.id.updatelayout).getVisibility());
	}

	@Test
	public void forcedUpdateIsOfferedEvenWhenRefusedAndOkDownloads() throws Exception {
		// A refusal of version 2 is stored first, so only the replace flag of 1 can bring the
		// panel back.
		PrefsUtil.putInt(RuntimeEnvironment.getApplication(), "refuseUpdateVersion", 2);
		MainActivity main = main(2, 1);
		String detail = ((TextView) main.findViewById(R.id.txt_updatedetail)).getText().toString();
		assertEquals("new ruler\n" + main.getString(R.string.forceupdateclient), detail);
		// OK on a forced update reaches System.exit, which trapExit turns into ExitTrapped. The
		// download intent is checked after the catch.
		Host.trapExit();
		try {
			main.findViewById(R.id.btn_ok).performClick();
			fail("a forced update ends the app");
		} catch (Host.ExitTrapped expected) {
		}
		// The started activity's data must be the url from the version json.
		assertEquals("http://api.example/app.apk", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void manualCheckSaysLatestOrOffline() throws Exception {
		MainActivity main = main(1, 0);
		main.findViewById(R.id.txt_updatecheck).performClick();
		// With the server at version 1, the manual check must end in the latest-version toast and
		// leave the panel hidden.
		assertTrue(Host.idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.GONE, main.findViewById(R.id.updatelayout).getVisibility());

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every known network is marked disconnected. The no-network toast is read right after the
		// click with no looper run, so it must be shown at once.
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		main.findViewById(R.id.txt_updatecheck).performClick();
		assertEquals(main.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backTwiceAsksForARatingOncePerVersionThenUploadsAndExits() throws Exception {
		MainActivity main = main(1, 0);
		back(main);
		assertEquals(main.getString(R.string.click_exit), ShadowToast.getTextOfLatestToast());
		// Sleeping 2100 ms goes past the window for a second press, so the next back only warns
		// again.
		Thread.sleep(2100);
		// Toasts are cleared so that the warning read next is known to be a new one.
		ShadowToast.reset();
		back(main);
		assertEquals("a late second press only warns again", main.getString(R.string.click_exit),
				ShadowToast.getTextOfLatestToast());
		// A quick second press now brings up the rating panel instead of exiting.
		back(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.votelayout).getVisibility());
		main.findViewById(R.id.btn_vote_ok).performClick();
		assertEquals("market://details?id=cn.velberia.mobilekit", shadowOf(main).getNextStartedActivity().getDataString());

		Host.trapExit();
		// With the rating already answered, two quick presses end the app, and the second one must
		// reach System.exit.
		back(main);
		try {
			back(main);
			fail("the second press ends the app");
		} catch (Host.ExitTrapped expected) {
		}
		assertEquals(View.GONE, main.findViewById(R.id.votelayout).getVisibility());
		// The exit path must send a request to the server. It is waited for because it arrives
		// after the press, and its path must start with the push call.
		assertTrue(Host.idleUntil(() -> !server.recorded().isEmpty()));
		assertTrue(server.recorded().get(0).startsWith("/api/operations-push?mac="));
	}

	@Test
	public void firstRunCountsDownToTheIntroOnlyWhileTheScreenLives() throws Exception {
		// First-run state, with the intro not yet seen, so the screen counts introCountdown down
		// toward the intro.
		PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "isShowWhatsNew", false);
		WhatsNewActivity.whatsNewShown = false;
		server = Host.server(Host.version(1, 0));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// At least one tick must be seen below 95 before the screen is torn down.
		assertTrue(Host.idleUntil(() -> main.introCountdown < 95));
		controller.pause().stop().destroy();
		Host.settle();
		// The value read after teardown must stay the same over another 300 ms plus a settle.
		int left = main.introCountdown;
		Thread.sleep(300);
		Host.settle();
		assertEquals("no ticks once the screen is gone", left, main.introCountdown);
	}

	@Test
	public void bannerShowsUntilClosed() throws Exception {
		MainActivity main = main(1, 0);
		LinearLayout holder = (LinearLayout) main.findViewById(R.id.linearLayout);
		AdView banner = (AdView) holder.getChildAt(0);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.imgclosead).getVisibility());
		// Closing hides the banner. The next screen must then add no banner at all and hide the
		// close button, so the choice outlives the screen.
		main.findViewById(R.id.imgclosead).performClick();
		assertEquals(View.GONE, banner.getVisibility());
		server.stop();

		MainActivity again = main(1, 0);
		assertEquals(0, ((LinearLayout) again.findViewById(R.id.linearLayout)).getChildCount());
		assertEquals(View.GONE, again.findViewById(R.id.imgclosead).getVisibility());
	}

	/**
	 * Calls onKeyDown directly with a back key down, so the screen's own double-press logic
	 * decides what happens.
	 */
	private static void back(MainActivity main) {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
