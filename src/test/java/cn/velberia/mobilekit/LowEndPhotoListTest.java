/*
 * Follows a saved shot through the separate photo list. It checks the route from the meter, the
 * detail view, sharing to WeChat Moments and Weibo, and unwinding with back. It also covers a file
 * lying where the shot folder belongs, and Weibo sharing straight from the meter. setUp writes one
 * JPEG into the shared shot folder and installs both sharing apps. WeChat calls go through a proxy
 * that records each sendReq.
 */
package cn.velberia.mobilekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import cn.velberia.mobilekit.utils.StoragePaths;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** On the models the code names (mi-one), the decibel meter's photo list is its own screen. */
@RunWith(RobolectricTestRunner.class)
public class LowEndPhotoListTest {
	/**
	 * Holds each request handed to sendReq on a recording proxy, in order. JUnit builds a new test
	 * instance per test, so the list starts empty each time.
	 */
	private final List<Object> requests = new ArrayList<Object>();
	private File shot;

	@Before
	public void setUp() throws Exception {
		Host.start();
		Host.clearShots();
		// Set before any meter is built, because the tests expect the meter's me button to open
		// IActivity on this model.
		ShadowBuild.setModel("MI-ONE Plus");
		// A static, so it is reset here rather than keeping whatever an earlier test left in it.
		SoundDetectionActivity.isSharePanelShown = false;
		File dir = new File(StoragePaths.shareImageDir);
		dir.mkdirs();
		shot = new File(dir, "20261213020202.jpg");
		FileOutputStream out = new FileOutputStream(shot);
		// A 32 by 32 bitmap saved as JPEG gives the list exactly one real image file.
		Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Installing both packages makes WeChat and Weibo present on the device when the share
		// buttons look for them.
		for (String app : new String[] { "com.tencent.mm", "com.sina.weibo" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = app;
			info.signatures = new Signature[] { new Signature("00") };
			shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
	}

	/**
	 * Returns true from every boolean method of the proxy and null from every other method. Only
	 * sendReq leaves a trace.
	 */
	private IWXAPI recordingWeChat() {
		return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[] { IWXAPI.class },
				(proxy, method, args) -> {
					if (method.getName().equals("sendReq")) {
						requests.add(args[0]);
					}
					return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
				});
	}

	@Test
	public void meButtonOpensTheListWhichSharesToWeChatAndWeiboAndBackUnwinds() throws Exception {
		ActivityController<SoundDetectionActivity> meter = Robolectric.buildActivity(SoundDetectionActivity.class).setup();
		meter.get().findViewById(R.id.meview).performClick();
		Intent open = shadowOf(meter.get()).getNextStartedActivity();
		// The me button must start IActivity rather than show the list inside the meter.
		assertEquals(IActivity.class.getName(), open.getComponent().getClassName());
		// The meter is paused and destroyed so that only the list screen is live for the rest of
		// the test.
		meter.pause().destroy();

		// The list is built from the meter's own intent, so it gets whatever extras the meter put
		// in.
		IActivity list = Robolectric.buildActivity(IActivity.class, open).setup().get();
		// Swapped in after setup, so only share calls made from here on are recorded.
		list.wxApi = recordingWeChat();
		// The adapter fills after setup, so the test waits for the count instead of reading it at
		// once.
		assertTrue(Host.idleUntil(() -> list.gridView.getAdapter().getCount() == 1));
		// Position 0 is the only shot. Clicking it must open the detail layout on that file's
		// path.
		list.gridView.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, list.detailLayout.getVisibility());
		assertEquals(shot.getPath(), list.imagePath);

		list.findViewById(R.id.btn_sharepage_share).performClick();
		list.findViewById(R.id.wx_moments).performClick();
		assertTrue(Host.idleUntil(() -> requests.size() == 1));
		assertEquals("Moments", SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) requests.get(0)).scene);

		list.findViewById(R.id.btn_sharepage_share).performClick();
		list.findViewById(R.id.weibo_logo).performClick();
		// Weibo is reached by starting an activity rather than through the recording proxy, so the
		// test waits for that intent.
		Intent sent = Host.nextStarted(list);
		assertNotNull(sent);
		assertEquals("com.sina.weibo.EditActivity", sent.getComponent().getClassName());
		assertEquals(shot.getPath(), ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

		list.findViewById(R.id.btn_sharepage_share).performClick();
		// Three backs each unwind one layer: first the share panel, then the detail view, then the
		// screen itself.
		back(list);
		assertEquals(View.GONE, list.findViewById(R.id.share_layout).getVisibility());
		back(list);
		assertEquals(View.GONE, list.detailLayout.getVisibility());
		back(list);
		assertTrue(list.isFinishing());
	}

	@Test
	public void aFileWhereTheShotFolderBelongsListsNoShots() throws Exception {
		File dir = shot.getParentFile();
		shot.delete();
		dir.delete();
		// A plain file now sits at the folder's path, so listing it yields no directory. The list
		// must then show zero shots with no crash.
		dir.createNewFile();
		// Collects anything that ends a thread, background loaders included, starting before the
		// screen is built.
		List<Throwable> crashes = Host.watchCrashes();
		try {
			IActivity list = Robolectric.buildActivity(IActivity.class).setup().get();
			Host.settle();
			assertEquals(0, list.gridView.getAdapter().getCount());
			assertTrue(crashes.toString(), crashes.isEmpty());
		} finally {
			dir.delete();
			dir.mkdirs();
		}
	}

	@Test
	public void weiboOnTheMeterItselfGoesToWeibo() throws Exception {
		ActivityController<SoundDetectionActivity> controller = Robolectric.buildActivity(SoundDetectionActivity.class).setup();
		SoundDetectionActivity meter = controller.get();
		meter.wxApi = recordingWeChat();
		meter.findViewById(R.id.btn_sharephoto).performClick();
		// The share panel appears only after the looper runs, so its visibility is waited for.
		assertTrue(Host.idleUntil(() -> meter.shareLayout.getVisibility() == View.VISIBLE));
		meter.findViewById(R.id.weibo_logo).performClick();
		Intent sent = Host.nextStarted(meter);
		assertNotNull(sent);
		assertEquals("com.sina.weibo.EditActivity", sent.getComponent().getClassName());
		assertTrue("nothing went to WeChat", requests.isEmpty());
		// shareCounts[8] must count exactly this one share.
		assertEquals(1, StoragePaths.shareCounts[8]);
		controller.pause().destroy();
	}

	/**
	 * Sends the back key straight to onKeyDown, so the screen's own back handling runs without the
	 * view dispatch chain.
	 */
	private static void back(IActivity list) {
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
