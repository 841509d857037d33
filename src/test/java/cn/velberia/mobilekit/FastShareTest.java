package cn.velberia.mobilekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velberia.mobilekit.share.SharePageUtil;
import cn.velberia.mobilekit.share.ShareServer;
import cn.velberia.mobilekit.utils.AppConfig;
import cn.velberia.mobilekit.utils.PhotoGetService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class FastShareTest {
	/**
	 * Kept in a field so tearDown can reach the server the test started.
	 */
	private FastShareActivity share;

	@Before
	public void setUp() throws Exception {
		Host.start();
		// The phone is on a Wi-Fi network; its address is this machine.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(java.net.InetAddress.getByName("127.0.0.1"));
		shadowOf(info).setSSID("\"HomeNet\"");
		shadowOf(info).setNetworkId(1);
		WifiManager wifi = (WifiManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);
		// These lists are static; null makes each test start without a list left by an earlier
		// one.
		AppConfig.musicFiles = null;
		AppConfig.photoPaths = null;
		FastShareActivity.sharing = false;
	}

	@After
	public void tearDown() throws Exception {
		// Each link in this chain may be missing when a test fails early.
		if (share != null && share.shareServer != null && share.shareServer.serverSocket != null) {
			share.shareServer.serverSocket.close();
		}
	}

	private static File write(String path, String content) throws Exception {
		// Paths are relative to the external storage directory; missing parent folders are made
		// and an existing file is overwritten.
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(content.getBytes(StandardCharsets.UTF_8));
		out.close();
		return file;
	}

	@Test
	public void pickedSongIsServedOverWifiWithItsQrCode() throws Exception {
		write("Music/my 歌曲.mp3", "la la la");
		share = Robolectric.buildActivity(FastShareActivity.class).setup().get();
		GridView categories = (GridView) share.findViewById(R.id.gridview);
		// Six categories; the tests use position 0 for apps, 1 for photos, 2 for songs, 3 for
		// videos, 4 for files and 5 for sharing this app.
		assertEquals(6, categories.getAdapter().getCount());
		// Waits until the one written song is listed.
		assertTrue(Host.idleUntil(() -> AppConfig.musicFiles.size() == 1));
		categories.performItemClick(null, 2, 2);
		ListView songs = (ListView) share.findViewById(R.id.musicview);
		assertEquals(View.VISIBLE, songs.getVisibility());
		assertEquals(1, songs.getAdapter().getCount());
		songs.performItemClick(null, 0, 0);

		Intent shown = shadowOf(share).getNextStartedActivity();
		assertEquals(ShareDecodeShowActivity.class.getName(), shown.getComponent().getClassName());
		// The link is built from the Wi-Fi address and port 6789.
		assertEquals("http://127.0.0.1:6789", shown.getStringExtra("shareBarcode"));
		ShareDecodeShowActivity code = Robolectric.buildActivity(ShareDecodeShowActivity.class, shown).setup().get();
		assertNotNull(((ImageView) code.findViewById(R.id.img_barcode)).getDrawable());
		assertEquals("http://127.0.0.1:6789", ((TextView) code.findViewById(R.id.txt_bottom_http)).getText().toString());
		// The hint ends with the SSID, with its quotes removed.
		assertEquals("请将接收手机wifi连接至HomeNet", ((TextView) code.findViewById(R.id.linkssid)).getText().toString());

		String page = fetch("/", 200);
		// The song is served as mygequ.mp3: the space is dropped and the Chinese part is written
		// as pinyin, the same renaming copyFile is checked for further down.
		assertTrue(page, page.contains("<a href=\"mygequ.mp3\""));
		assertTrue(page.contains("icon_audio.png"));
		assertEquals("la la la", fetch("/mygequ.mp3", 200));
		// A file that is not shared gets a 404.
		fetch("/gone.mp3", 404);
		// A lone per cent sign cannot be decoded; the connection is closed all the same.
		try (Socket client = new Socket("127.0.0.1", 6789)) {
			// A raw socket sends the request line exactly as written; the 5 s timeout makes a
			// server that neither answers nor closes fail the test instead of hanging it.
			client.setSoTimeout(5000);
			client.getOutputStream().write("GET /100%.txt HTTP/1.1\r\n\r\n".getBytes(StandardCharsets.UTF_8));
			// -1 on the first read means the connection was closed before any response byte.
			assertEquals(-1, client.getInputStream().read());
		}
		// A second server cannot have the port that the first holds, and gives up without failing.
		new ShareServer(share.sharePath, "127.0.0.1").listen();
	}

	/**
	 * Retries only on ConnectException, which covers the time before the server accepts
	 * connections. Attempts run from 0 to 21, so 22 tries with 21 sleeps of 200 ms, about 4.2 s. A
	 * wrong status fails at once with no retry.
	 */
	private static String fetch(String path, int status) throws Exception {
		for (int attempt = 0; ; attempt++) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:6789" + path).openConnection();
				connection.setReadTimeout(5000);
				assertEquals(status, connection.getResponseCode());
				// For a status of 400 or more getInputStream throws, so the body is read from the
				// error stream.
				InputStream in = status == 200 ? connection.getInputStream() : connection.getErrorStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					body.write(buffer, 0, n);
				}
				return body.toString("UTF-8");
			} catch (java.net.ConnectException e) {
				if (attempt > 20) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
	}

	@Test
	public void categoriesListTheirItemsAndBackWalksUpFoldersThenCategoriesThenLeaves() throws Exception {
		write("DCIM/a.jpg", "x");
		write("Docs/Notes/n.txt", "x");
		// The photo list is given directly, holding the one path written above.
		AppConfig.photoPaths = new java.util.ArrayList();
		AppConfig.photoPaths.add(new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg").getPath());
		share = Robolectric.buildActivity(FastShareActivity.class).setup().get();
		GridView categories = (GridView) share.findViewById(R.id.gridview);

		categories.performItemClick(null, 1, 1);
		assertEquals(1, ((GridView) share.findViewById(R.id.imgsview)).getAdapter().getCount());
		back(share);
		assertEquals(View.VISIBLE, categories.getVisibility());

		categories.performItemClick(null, 4, 4);
		GridView files = (GridView) share.findViewById(R.id.filesview);
		assertEquals(View.VISIBLE, files.getVisibility());
		// At the card's root, item 1 shows the toast; the names looked up later sit at index 2 or
		// beyond.
		files.performItemClick(null, 1, 1);
		assertEquals("已经是SD卡根目录", ShadowToast.getTextOfLatestToast());
		int docs = indexOf(files, "Docs");
		files.performItemClick(null, docs, docs);
		// Only the position picks the folder; the id passed is 0.
		files.performItemClick(null, indexOf(files, "Notes"), 0);
		assertTrue(indexOf(files, "n.txt") >= 2);
		// Back goes one folder up, from Notes to Docs, so Notes is listed again. Two more backs
		// reach the root and then the category grid, and a fourth leaves for MainActivity.
		back(share);
		assertTrue("up one folder", indexOf(files, "Notes") >= 2);
		back(share);
		back(share);
		assertEquals(View.VISIBLE, categories.getVisibility());
		assertEquals(View.GONE, files.getVisibility());
		back(share);
		assertEquals(MainActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Each grid item is a Map whose "name" key holds the shown name; returns -1 when none matches.
	 */
	private static int indexOf(GridView files, String name) {
		for (int i = 0; i < files.getAdapter().getCount(); i++) {
			if (name.equals(((Map) files.getAdapter().getItem(i)).get("name"))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Calls onKeyDown directly with a single down event, without going through key dispatch.
	 */
	private static void back(FastShareActivity share) {
		share.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void anInstalledAppAndThisAppAreServedFromTheSharePage() throws Exception {
		// Installed as since Android 11: a folder of its own named with hashes, holding base.apk.
		File apk = write("data/app/~~Xy1Q==/com.example.notes-Zw2R==/base.apk", "apk bytes");
		// Installed into the shadow package manager with the label Notes and a sourceDir pointing
		// at the file written above.
		PackageInfo notes = new PackageInfo();
		notes.packageName = "com.example.notes";
		notes.applicationInfo = new ApplicationInfo();
		notes.applicationInfo.packageName = notes.packageName;
		notes.applicationInfo.sourceDir = apk.getPath();
		notes.applicationInfo.nonLocalizedLabel = "Notes";
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(notes);
		share = Robolectric.buildActivity(FastShareActivity.class).setup().get();
		GridView apps = (GridView) share.findViewById(R.id.appview);
		((GridView) share.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		// The app list fills after the click; waits until the adapter has items.
		assertTrue(Host.idleUntil(() -> apps.getAdapter() != null && apps.getAdapter().getCount() > 0));
		int index = -1;
		// Positions are looked up in AppConfig.installedApps, so this expects the adapter to be in
		// the same order; the last match wins.
		for (int i = 0; i < apps.getAdapter().getCount(); i++) {
			if ("Notes".equals(
					((cn.velberia.mobilekit.model.AppInfo) AppConfig.installedApps.get(i)).getAppName())) {
				index = i;
			}
		}
		apps.performItemClick(null, index, index);
		Intent shown = Host.nextStarted(share);
		assertNotNull(shown);
		assertEquals("Notes", shown.getStringExtra("shareAppShowName"));
		// Sharing puts the app's icon into this folder as mkshortimg.png and serves the apk under
		// its own file name, base.apk.
		String folder = FastShareActivity.sdCardPath() + "/mkfile/mksharefile/";
		assertTrue(new File(folder, "mkshortimg.png").isFile());
		assertTrue(fetch("/", 200).contains("<a href=\"base.apk\""));
		assertEquals("apk bytes", fetch("/base.apk", 200));

		((GridView) share.findViewById(R.id.gridview)).performItemClick(null, 5, 5);
		// Position 5 shares this app, and the page must link the app's own apk by the file name of
		// its sourceDir.
		assertEquals(ShareDecodeShowActivity.class.getName(), Host.nextStarted(share).getComponent().getClassName());
		String self = new File(share.getApplicationInfo().sourceDir).getName();
		assertTrue(self, fetch("/", 200).contains("<a href=\"" + self + "\""));
	}

	@Test
	public void photosAndSongsAreListedOnceAfterTheEntryScreenAndAfterAShortcutStart() throws Exception {
		write("DCIM/a.jpg", "x");
		write("Music/s.mp3", "x");
		Robolectric.buildActivity(WhatsNewActivity.class).setup();
		assertTrue(Host.idleUntil(() -> AppConfig.photoPaths.size() == 1));
		// Cleared so that the check below sees only services started by FastShareActivity.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		share = Robolectric.buildActivity(FastShareActivity.class).setup().get();
		// With both lists already present, no scan service is started.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertListed(share, 1, 1);

		// A fresh process started from the shortcut: no list yet, the photo scan is started.
		AppConfig.photoPaths = null;
		// Both lists are null as in a fresh process, and the screen is opened with the shortcut's
		// action.
		AppConfig.musicFiles = null;
		share = Robolectric.buildActivity(FastShareActivity.class, new Intent("cn.velberia.mobilekit.share")).setup().get();
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PhotoGetService.class.getName(), scan.getComponent().getClassName());
		// Robolectric only records a started service, so the test creates PhotoGetService itself
		// from the recorded intent.
		Robolectric.buildService(PhotoGetService.class, scan).create();
		assertListed(share, 1, 1);
	}

	/**
	 * Waits with >= and then checks exact adapter counts, so an item listed twice fails. Each
	 * category is left with back so the grid is shown for the next click.
	 */
	private static void assertListed(FastShareActivity share, int photos, int songs) throws Exception {
		assertTrue(Host.idleUntil(() -> AppConfig.photoPaths.size() >= photos && AppConfig.musicFiles.size() >= songs));
		Host.settle();
		GridView categories = (GridView) share.findViewById(R.id.gridview);
		categories.performItemClick(null, 1, 1);
		assertEquals(photos, ((GridView) share.findViewById(R.id.imgsview)).getAdapter().getCount());
		back(share);
		categories.performItemClick(null, 2, 2);
		assertEquals(songs, ((ListView) share.findViewById(R.id.musicview)).getAdapter().getCount());
		back(share);
	}

	@Test
	public void aPhotoTappedWithoutTheCardSaysSoAndLeavesNoProgress() throws Exception {
		write("DCIM/a.jpg", "x");
		AppConfig.photoPaths = new java.util.ArrayList();
		AppConfig.photoPaths.add(new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg").getPath());
		share = Robolectric.buildActivity(FastShareActivity.class).setup().get();
		((GridView) share.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
		// The card goes away after the photo grid is open and before the tap.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		((GridView) share.findViewById(R.id.imgsview)).performItemClick(null, 0, 0);
		assertEquals("未发现SD卡或手机未连接网络，请检查SD卡或连接网络后重试。", ShadowToast.getTextOfLatestToast());
		// No progress view may be left showing after the failure.
		assertEquals(View.GONE, share.findViewById(R.id.progressing).getVisibility());
	}

	/** The phone's media store: one video and its thumbnail, and every cursor it has handed out. */
	public static class Videos extends ContentProvider {
		/**
		 * Every cursor query has returned, in order; the list is static, so the test clears it
		 * first.
		 */
		static final List<Cursor> handedOut = new ArrayList<Cursor>();

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// The row must have as many values as the requested columns or MatrixCursor.addRow
			// throws: two for a thumbnail query (a path and video id 7) and five for a video
			// query.
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(uri.getPath().contains("thumbnails") ? new Object[] { "/sdcard/t.jpg", 7 }
					: new Object[] { 7, "/sdcard/clip.mp4", "clip", "video/mp4", "clip.mp4" });
			handedOut.add(cursor);
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void videosAreListedAndTheirThumbnailCursorsClosed() throws Exception {
		Videos.handedOut.clear();
		// Registered under the media authority, so MediaStore queries reach Videos.
		Robolectric.setupContentProvider(Videos.class, "media");
		AppConfig.videoItems = null;
		share = Robolectric.buildActivity(FastShareActivity.class).setup().get();
		((GridView) share.findViewById(R.id.gridview)).performItemClick(null, 3, 3);
		assertTrue(Host.idleUntil(() -> share.videoList.getAdapter() != null));
		assertEquals(1, share.videoList.getAdapter().getCount());
		// One video query, then one thumbnail query; only the thumbnail cursor, handed out second,
		// must be closed.
		assertEquals(2, Videos.handedOut.size());
		assertTrue("the thumbnail cursor", Videos.handedOut.get(1).isClosed());
	}

	@Test
	public void sharedNamesLoseSpacesAndChineseBecomesPinyin() throws Exception {
		File source = write("a.txt", "x");
		share = Robolectric.buildActivity(FastShareActivity.class).setup().get();
		String folder = FastShareActivity.sdCardPath() + "/mkfile/mksharefile/";
		// copyFile writes the renamed form wodewenjianv2.txt: the spaces are gone and the Chinese
		// is written as pinyin.
		assertTrue(share.copyFile(source.getPath(), folder + "我的 文件 v2.txt"));
		assertTrue(new File(folder, "wodewenjianv2.txt").isFile());
		// A missing source yields false.
		assertFalse(share.copyFile(source.getPath() + ".missing", folder + "x.txt"));
	}

	@Test
	public void sharePageEntriesFollowTheFileType() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "page");
		for (String name : new String[] { "app.apk", "song.mp3", "clip.mp4", "pic.JPG", "notes.txt", "mkshortimg.png", "noext",
				"my song.mp3" }) {
			// The files are empty; only their names differ.
			new File(folder, name).getParentFile().mkdirs();
			new File(folder, name).createNewFile();
		}
		String page = SharePageUtil.buildSharePage(folder.getPath());
		// apk and mp4 entries show mkshortimg.png, mp3 the audio icon, an image shows itself with
		// its extension matched in any case, and other extensions get the generic icon.
		// mkshortimg.png is not an entry, and a name without an extension is left out.
		assertTrue(page.contains("<img src=\"mkshortimg.png\"/><p>app.apk</p>"));
		assertTrue(page.contains("<img src=\"./mkwebimages/icon_audio.png\"/><p>song.mp3</p>"));
		assertTrue(page.contains("<figure class=\"thumb\"><img src=\"mkshortimg.png\"/><p>clip.mp4</p>"));
		assertTrue(page.contains("<img src=\"pic.JPG\"/>"));
		assertTrue("a name with a space is linked as it stands", page.contains("<a href=\"my song.mp3\""));
		assertTrue(page.contains("<img src=\"./mkwebimages/icon_other.png\"/><p>notes.txt</p>"));
		assertFalse("the shared thumbnail is not an entry", page.contains("href=\"mkshortimg.png\""));
		assertFalse(page.contains("noext"));
	}
}
