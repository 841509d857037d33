/*
 * Robolectric tests of the sound meter screen, with shadows that answer MediaRecorder's peak
 * amplitude and Geocoder's address lookups from static fields each test sets. setUp resets the
 * activity's static recording and pause flags and grants fine location. meter() builds the
 * activity and keeps its controller so that tearDown can pause and destroy it. Each test drives
 * the screen with clicks, touches and key events, then reads text views or activity fields. Where
 * the activity updates on its own schedule, the test polls with Host.idleUntil. The tests cover
 * the live reading and pausing, resuming, camera preview, level bands, the location line, photo
 * sharing, the shot list and back navigation.
 */
package cn.velberia.mobilekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import cn.velberia.mobilekit.utils.StoragePaths;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { SoundDetectionTest.Microphone.class, SoundDetectionTest.Places.class })
public class SoundDetectionTest {

	/** The microphone: the loudest amplitude since the last reading. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		/**
		 * Volatile, so a level the test writes is seen by whatever thread polls the recorder; each
		 * poll returns the same value until the test changes it, which gives a steady reading.
		 */
		static volatile int amplitude;

		@Implementation
		protected int getMaxAmplitude() {
			return amplitude;
		}
	}

	/** The platform's geocoder: the places it knows for any point. */
	@Implements(Geocoder.class)
	public static class Places {
		/**
		 * The same list is returned for any point and any maximum; while it is empty no address is
		 * found.
		 */
		static List<Address> known = new ArrayList<Address>();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			return known;
		}
	}

	// Set by meter() and used by tearDown; stays null in a test that never builds the screen.
	private ActivityController<SoundDetectionActivity> controller;

	@Before
	public void setUp() {
		Host.start();
		Host.clearShots();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// The activity keeps this state in static fields that outlive an instance, so each test
		// starts as a first run that is neither recording nor paused, with no pause time counted
		// and the share panel closed.
		SoundDetectionActivity.isRecording = false;
		SoundDetectionActivity.isPaused = false;
		SoundDetectionActivity.isFirstRun = true;
		SoundDetectionActivity.totalPauseTime = 0;
		SoundDetectionActivity.isSharePanelShown = false;
	}

	@After
	public void tearDown() {
		if (controller != null) {
			// Pause comes before destroy to follow the lifecycle order a real screen goes through.
			controller.pause().destroy();
		}
	}

	private SoundDetectionActivity meter() {
		// setup() takes the activity through create, start and resume, so the recorder and views
		// are live when the test gets it.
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
		// With amplitude 1000 the reading settles on 69, shows its band label, and must also be
		// stored in the samples the graph draws.
		assertTrue(Host.idleUntil(() -> text(meter, R.id.txt_sounddb).equals("69")));
		assertEquals("有点吵哟", text(meter, R.id.sounddec));
		assertTrue(Arrays.stream(SoundDetectionActivity.samples).anyMatch(s -> s == 69));

		// A tap on the number pauses the meter. The louder input and the 1200 ms wait that follow
		// must not change the shown 69.
		meter.findViewById(R.id.txt_sounddb).performClick();
		Microphone.amplitude = 20000;
		Thread.sleep(1200);
		Host.settle();
		assertEquals("paused", "69", text(meter, R.id.txt_sounddb));
		// A touch on the graph resumes the meter; totalPauseTime must by then count at least the
		// 1200 ms slept, and the reading moves on to 99 for amplitude 20000.
		meter.findViewById(R.id.sdview).dispatchTouchEvent(
				android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue("the pause is left out of the elapsed time", SoundDetectionActivity.totalPauseTime >= 1200);
		assertTrue(Host.idleUntil(() -> text(meter, R.id.txt_sounddb).equals("99")));
		assertEquals("吵死了", text(meter, R.id.sounddec));
	}

	@Test
	public void readingGoesOnWhenThePhoneComesBackToTheMeter() throws Exception {
		Microphone.amplitude = 1000;
		SoundDetectionActivity meter = meter();
		assertTrue(Host.idleUntil(() -> text(meter, R.id.txt_sounddb).equals("69")));
		// A pause and resume, as when the phone comes back to this screen, must bring the camera
		// surface back and keep the reading following the microphone.
		controller.pause().resume();
		assertEquals(View.VISIBLE, meter.surfaceView.getVisibility());
		Microphone.amplitude = 20000;
		assertTrue(Host.idleUntil(() -> text(meter, R.id.txt_sounddb).equals("99")));
	}

	@Test
	@Config(shadows = Host.StrictCamera.class)
	public void previewStartsOnACameraWithoutContinuousFocus() {
		// With the camera shadow this test installs, creating the surface must leave the camera
		// previewing.
		SoundDetectionActivity meter = meter();
		Host.createSurface(meter.surfaceView);
		assertTrue(shadowOf(meter.camera).isPreviewing());
	}

	@Test
	@Config(shadows = Host.BusyCamera.class)
	public void previewStartsOnTheNextSurfaceWhenTheCameraWasBusy() {
		Host.BusyCamera.busy = true;
		// While the shadow reports busy, creating the surface leaves no camera. The next surface
		// creation after it clears must open one and start the preview.
		SoundDetectionActivity meter = meter();
		Host.createSurface(meter.surfaceView);
		assertEquals(null, meter.camera);
		Host.BusyCamera.busy = false;
		Host.createSurface(meter.surfaceView);
		assertTrue(shadowOf(meter.camera).isPreviewing());
	}

	@Test
	public void aFileWhereTheShotFolderBelongsListsNoShots() throws Exception {
		// A plain file is put where the shot folder should be, and crashes are collected while the
		// shot list opens. The list must then be empty and no throwable recorded; finally the
		// folder is put back for later tests.
		File shots = new File(StoragePaths.shareImageDir);
		shots.delete();
		shots.createNewFile();
		List<Throwable> crashes = Host.watchCrashes();
		try {
			SoundDetectionActivity meter = meter();
			meter.findViewById(R.id.meview).performClick();
			Host.settle();
			assertEquals(0, meter.photoGrid.getAdapter().getCount());
			assertTrue(crashes.toString(), crashes.isEmpty());
		} finally {
			shots.delete();
			shots.mkdirs();
		}
	}

	@Test
	public void bandsOfTheReading() {
		SoundDetectionActivity meter = meter();
		// Values sit in pairs around each bound, and each bound belongs to the lower band. For
		// example, 60 still gives the third label and 61 the fourth; the same holds at 20, 40, 80,
		// 100 and 110.
		long[] edges = { 20, 21, 40, 41, 60, 61, 80, 81, 100, 101, 110, 111 };
		String[] bands = { "您在月球吗", "非常安静", "非常安静", "环境不错", "环境不错", "有点吵哟", "有点吵哟", "吵死了", "吵死了",
				"耳朵要坏了", "耳朵要坏了", "我聋了" };
		for (int i = 0; i < edges.length; i++) {
			SoundDetectionActivity.currentDb = edges[i];
			// Setting currentDb and calling the static update directly checks the bands without
			// going through the microphone.
			SoundDetectionActivity.updateSoundLevel(meter);
			assertEquals(edges[i] + " dB", bands[i], text(meter, R.id.sounddec));
		}
	}

	@Test
	public void locationLineShowsTheReportedAddressOrTheNoLocationText() throws Exception {
		// With amplitude 0, no last known location and an empty address list, only the no-location
		// text may show.
		Microphone.amplitude = 0;
		SoundDetectionActivity without = meter();
		Host.settle();
		assertEquals(View.VISIBLE, without.findViewById(R.id.txt_nolocation).getVisibility());
		assertEquals(View.GONE, without.findViewById(R.id.txt_location).getVisibility());
		// The first screen is closed here so that the second is built after the fix is set;
		// tearDown then closes the second.
		controller.pause().destroy();

		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		// A GPS fix plus one known address: the screen must show that address's first line and
		// store the fix's latitude in LocationApplication.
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

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void photoIsSavedWithTheGraphAndSharedToWeChatAndWeibo() throws Exception {
		Microphone.amplitude = 1000;
		SoundDetectionActivity meter = meter();
		// The graph, a surface over the window, lies in the band it draws in, above the buttons.
		View graph = meter.findViewById(R.id.sdview);
		// The graph's window position is kept for the pixel checks on the saved shot. Its bottom
		// edge must not pass the top of the button bar.
		int[] at = new int[2];
		graph.getLocationInWindow(at);
		int[] buttons = new int[2];
		meter.findViewById(R.id.btnslayout).getLocationInWindow(buttons);
		assertTrue(at[1] + graph.getHeight() <= buttons[1]);
		// The graph height is 0.4 of the screen below the status bar, times 9/14, give or take a
		// pixel. For example, 700 px below the bar gives 700 × 0.4 × 9 / 14 = 180.
		assertEquals((cn.velberia.mobilekit.utils.AppConfig.screenHeight - BaseActivity.statusBarHeight) * 0.4f * 9 / 14,
				graph.getHeight(), 1);
		meter.findViewById(R.id.layout_showhow).performClick();
		List<Object> requests = new ArrayList<Object>();
		// The WeChat API becomes a proxy that records every sendReq argument. Methods returning
		// boolean answer true and all others null, so no call needs the real SDK.
		meter.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[] { IWXAPI.class },
				(proxy, method, args) -> {
					if (method.getName().equals("sendReq")) {
						requests.add(args[0]);
					}
					return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
				});
		meter.findViewById(R.id.btn_takephoto).performClick();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A 64×48 all-red JPEG is handed to onPictureTaken as the camera's picture, with no camera
		// object. It must be saved to a file and shown in the taken-photo view.
		Bitmap red = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		red.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		meter.onPictureTaken(jpeg.toByteArray(), null);
		File photo = new File(meter.currentPhotoPath);
		assertTrue(photo.getParentFile().getPath(), photo.isFile());
		assertEquals(View.VISIBLE, meter.findViewById(R.id.imgtakenphoto).getVisibility());

		meter.findViewById(R.id.btn_sharephoto).performClick();
		// Sharing writes surface.png, the graph's image, to the storage root, then shows the share
		// panel.
		assertTrue(new File(StoragePaths.sdRootDir, "surface.png").isFile());
		assertTrue(Host.idleUntil(() -> meter.shareLayout.getVisibility() == View.VISIBLE));
		// Polled, since the shot is rewritten as a PNG after the share panel appears.
		assertTrue("the shot is kept as a PNG", Host.idleUntil(() -> isPng(photo)));
		// The shot holds the photo, and over it in the band the graph, through whose background the photo shows.
		Bitmap shot = BitmapFactory.decodeFile(photo.getPath());
		// One pixel sits in the middle of the graph band and one sits 2 px above it. Above is the
		// plain red photo (red over 200, blue under 60). In the band, red stays over 100 but falls
		// below that, so the graph's background lets the photo through.
		int band = shot.getPixel(at[0] + graph.getWidth() / 2, at[1] + graph.getHeight() / 2);
		int above = shot.getPixel(at[0] + graph.getWidth() / 2, at[1] - 2);
		assertTrue(Integer.toHexString(above), Color.red(above) > 200 && Color.blue(above) < 60);
		assertTrue(Integer.toHexString(band), Color.red(band) > 100 && Color.red(band) < Color.red(above));

		meter.findViewById(R.id.wx_logo).performClick();
		// Before any WeChat package is installed, the logo only raises a toast. After
		// com.tencent.mm is installed, a request must reach the proxy and isSharing must clear.
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(meter.getPackageManager()).installPackage(weChat);
		meter.findViewById(R.id.wx_logo).performClick();
		assertTrue(Host.idleUntil(() -> !requests.isEmpty() && !meter.isSharing));
		SendMessageToWX.Req req = (SendMessageToWX.Req) requests.get(0);
		// The request targets a single chat, carries an image object and has a non-empty
		// thumbnail.
		assertEquals("WeChat friend", SendMessageToWX.Req.WXSceneSession, req.scene);
		assertTrue(req.message.mediaObject instanceof WXImageObject);
		assertTrue(req.message.thumbData.length > 0);

		// The panel is reopened for Weibo. With com.sina.weibo installed, the logo must start its
		// EditActivity with the saved shot as the stream extra.
		meter.findViewById(R.id.btn_sharephoto).performClick();
		assertTrue(Host.idleUntil(() -> meter.shareLayout.getVisibility() == View.VISIBLE));
		PackageInfo weibo = new PackageInfo();
		weibo.packageName = "com.sina.weibo";
		shadowOf(meter.getPackageManager()).installPackage(weibo);
		meter.findViewById(R.id.weibo_logo).performClick();
		Intent sent = Host.nextStarted(meter);
		assertNotNull(sent);
		assertEquals("com.sina.weibo.EditActivity", sent.getComponent().getClassName());
		assertEquals(photo.getPath(), ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	private static boolean isPng(File file) throws Exception {
		byte[] head = new byte[4];
		try (FileInputStream in = new FileInputStream(file)) {
			// Only bytes 1 to 3 of the PNG signature are checked, which read as "PNG". A file
			// shorter than 4 bytes gives false.
			return in.read(head) == 4 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G';
		}
	}

	@Test
	public void meListOpensASavedShotAndBackUnwindsToMain() throws Exception {
		File shots = new File(StoragePaths.shareImageDir);
		shots.mkdirs();
		// A 32×32 JPEG is written into the shot folder before the screen is built, so the shot
		// list scan finds exactly one file.
		FileOutputStream out = new FileOutputStream(new File(shots, "20261213010101.jpg"));
		Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		SoundDetectionActivity meter = meter();
		meter.findViewById(R.id.meview).performClick();
		assertEquals(View.VISIBLE, meter.meLayout.getVisibility());
		assertTrue(Host.idleUntil(() -> meter.photoGrid.getAdapter().getCount() == 1));
		// A cell given to a shot whose thumbnail has not come yet drops the one it showed.
		android.widget.ListAdapter adapter = meter.photoGrid.getAdapter();
		assertTrue(Host.idleUntil(() -> thumbnail(adapter.getView(0, null, meter.photoGrid)) != null));
		View cell = adapter.getView(0, null, meter.photoGrid);
		StoragePaths.cachedFiles.add(new File(shots, "20261213030303.jpg").getPath());
		adapter.getView(1, cell, meter.photoGrid);
		assertEquals(null, thumbnail(cell));
		// Removing index 1 leaves the one real shot; clicking it opens the detail view with a
		// share bitmap.
		StoragePaths.cachedFiles.remove(1);
		meter.photoGrid.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, meter.detailLayout.getVisibility());
		assertTrue(meter.shareBitmap != null);

		// The first back closes the detail and shows the grid. The second returns to the camera
		// surface without starting any activity.
		back(meter);
		assertEquals(View.GONE, meter.detailLayout.getVisibility());
		assertEquals(View.VISIBLE, meter.photoGrid.getVisibility());
		back(meter);
		assertEquals(View.VISIBLE, meter.surfaceView.getVisibility());
		assertTrue(shadowOf(meter).getNextStartedActivity() == null);
		// With isMeShowing cleared directly, a further back key starts MainActivity.
		SoundDetectionActivity.isMeShowing = false;
		back(meter);
		assertEquals(MainActivity.class.getName(), shadowOf(meter).getNextStartedActivity().getComponent().getClassName());
	}

	private static android.graphics.drawable.Drawable thumbnail(View cell) {
		return ((android.widget.ImageView) cell.findViewById(R.id.ItemImage)).getDrawable();
	}

	private static void back(SoundDetectionActivity meter) {
		// Only the key-down is sent, straight to onKeyDown, so nothing else sees the event.
		meter.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
