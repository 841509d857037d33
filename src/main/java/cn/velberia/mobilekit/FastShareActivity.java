/*
 * Drives a screen that lets the user pick installed apps, photos, music, videos or any file on
 * external storage and serve it over HTTP, either on the current Wi-Fi network or on a hotspot
 * started through HotspotManager. onCreate copies bundled web assets into the share folder, builds
 * a six-entry main menu and starts background loading of music and, if needed, photos.
 * showCategory swaps which of six grids or lists is visible, and the flags atRoot, inSubMenu and
 * inFileBrowser record the level that the back handling in onClick and onKeyDown unwinds.
 * prepareShareFolder fills sharePath, which startSharing reads when it launches a server thread on
 * the local address and opens a screen showing the URL. Static helpers take the activity as a
 * parameter and work on its fields, and AppConfig's static lists carry loaded media between them
 * until onDestroy clears them.
 */
package cn.velberia.mobilekit;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import cn.velberia.mobilekit.wifi.HotspotManager;
import cn.velberia.mobilekit.model.AppInfo;
import cn.velberia.mobilekit.model.VideoItem;
import cn.velberia.mobilekit.share.SharePageUtil;
import cn.velberia.mobilekit.share.ShareServer;
import cn.velberia.mobilekit.utils.AppConfig;
import cn.velberia.mobilekit.utils.ImageUtils;
import cn.velberia.mobilekit.utils.NetworkUtil;
import cn.velberia.mobilekit.utils.PhotoGetService;
import cn.velberia.mobilekit.utils.PrefsUtil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds navigation, hotspot and share state for the screen; most fields are package-visible
 * because the static helpers below and the listeners built in onCreate, which are handed this
 * activity, read and write them directly.
 */
public class FastShareActivity
  extends BaseActivity
  implements View.OnClickListener
{
  /**
   * Share folder suffix under external storage; the same literal is also written out inline in
   * shortImagePath, prepareShareFolder and copyFile, so changing the folder means changing each of
   * those.
   */
  private final String shareDirSuffix = "/mkfile/mksharefile";
  /**
   * Static, so they outlive this instance; startHotspotIfNeeded sets them to defaultSsid and an
   * empty password just before starting the hotspot.
   */
  public static String hotspotName;
  public static String hotspotPassword;
  public static boolean sharing = false;
  /**
   * Last listing built by listDirectory; it stays in place as the fallback listing when a
   * directory cannot be read, and onDestroy sets it to null.
   */
  public static List fileItems;
  Bitmap thumbnail;
  ListView videoList;
  /**
   * Navigation flags read by the back handling: inFileBrowser is checked first, then inSubMenu,
   * then atRoot, so a true inFileBrowser wins over the other two.
   */
  boolean atRoot = true;
  boolean inSubMenu = false;
  boolean inFileBrowser = false;
  /**
   * Starts at the storage root with a trailing slash, while rootDir has none, which is why the
   * root checks compare against both spellings.
   */
  String currentDir = Environment.getExternalStorageDirectory() + "/";
  /**
   * Set by checkHotspot; getLocalIp reads it to fall back to a fixed address, and startSharing
   * uses it to pick a counter slot.
   */
  boolean hotspotOn = false;
  public HotspotManager hotspotManager;
  SimpleAdapter mainAdapter;
  SharePhotoGridAdapter photoAdapter;
  MusicListAdapter musicAdapter;
  String shareUrl;
  GridView mainGrid;
  GridView appGrid;
  GridView imageGrid;
  GridView fileGrid;
  ListView musicList;
  Cursor videoCursor;
  TextView leftTitle;
  TextView rightTitle;
  private RelativeLayout navItemA;
  RelativeLayout navItemB;
  String copyPath;
  ImageView backButton;
  String shareAppName;
  PackageManager packageManager = null;
  final String rootDir = Environment.getExternalStorageDirectory().toString();
  Context context = null;
  private boolean shareFolderReady = false;
  String sourcePath;
  /**
   * Category being shared, 0 to 5; startSharing maps it to a counter slot and passes it to the
   * share screen.
   */
  int shareType = 0;
  String sharePath;
  ShareServer shareServer = null;
  /**
   * SSID that startHotspotIfNeeded passes to HotspotManager.startHotspot.
   */
  String defaultSsid = "NanRenBiBei";
  String localIp;
  /**
   * Built once when the activity object is constructed, from whatever sdCardPath returns at that
   * moment.
   */
  final String shortImagePath = sdCardPath() + "/mkfile/mksharefile/mkshortimg.png";
  /**
   * True when onCreate had to start LoadShareMusicTask because AppConfig.musicFiles was empty,
   * false when music was already loaded.
   */
  boolean loadRequired = true;
  
  /**
   * Icons as bitmaps, kept in the same order as the list that loadInstalledApps returns.
   */
  ArrayList appIcons = new ArrayList();
  AppInfo selfAppInfo = null;
  /**
   * Paths of video thumbnails found by loadVideos; a video with no thumbnail row adds nothing
   * here, so this list can be shorter than AppConfig.videoItems.
   */
  ArrayList videoThumbPaths = new ArrayList();
  
  /**
   * Takes a MICRO_KIND frame from the video, then scales and crops it to exactly paramInt1 by
   * paramInt2; OPTIONS_RECYCLE_INPUT lets the intermediate frame bitmap be recycled once the
   * result is made.
   */
  static Bitmap createVideoThumbnail(String paramString, int paramInt1, int paramInt2)
  {
    return ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(paramString, MediaStore.Images.Thumbnails.MICRO_KIND), paramInt1, paramInt2, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
  }
  
  /**
   * Rebuilds appIcons and returns an AppInfo for each non-system package, copying label, package
   * name, version code, first install time, APK path and icon from PackageInfo; the flag test
   * keeps a package only when the FLAG_SYSTEM bit is clear.
   */
  static ArrayList loadInstalledApps(FastShareActivity paramActivity)
  {
    paramActivity.appIcons.clear();
    ArrayList localArrayList = new ArrayList();
    // Flags 0 asks for the basic PackageInfo only, which is enough for the fields copied below.
    List<PackageInfo> localList = paramActivity.getPackageManager().getInstalledPackages(0);
    for (int i = 0; i < localList.size(); i++)
    {
      PackageInfo localPackageInfo = localList.get(i);
      AppInfo localAppInfo = new AppInfo();
      localAppInfo.setName(localPackageInfo.applicationInfo.loadLabel(paramActivity.getPackageManager()).toString());
      localAppInfo.setPackageName(localPackageInfo.packageName);
      localAppInfo.setVersionCode(localPackageInfo.versionCode);
      localAppInfo.setInstallTime(localPackageInfo.firstInstallTime);
      localAppInfo.setSourceDir(localPackageInfo.applicationInfo.sourceDir);
      Drawable localDrawable = localPackageInfo.applicationInfo.loadIcon(paramActivity.getPackageManager());
      localAppInfo.setIcon(localDrawable);
      // skip system apps; this app itself goes first
      if ((localPackageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0)
      {
        if (!localPackageInfo.packageName.equals("cn.velberia.mobilekit"))
        {
          localArrayList.add(localAppInfo);
          paramActivity.appIcons.add(ImageUtils.drawableToBitmap(localDrawable));
        }
        else
        {
          // Inserting at index 0 in both lists keeps appIcons index-aligned with the returned
          // list, so position n in one matches position n in the other.
          localArrayList.add(0, localAppInfo);
          paramActivity.appIcons.add(0, ImageUtils.drawableToBitmap(localDrawable));
        }
      }
    }
    return localArrayList;
  }
  
  /**
   * Writes the bitmap as PNG to the given path; failures are printed and swallowed, so callers get
   * no signal that the file is missing.
   */
  static void saveBitmap(Bitmap paramBitmap, String paramString)
  {
    try
    {
      FileOutputStream localFileOutputStream = new FileOutputStream(paramString);
      paramBitmap.compress(Bitmap.CompressFormat.PNG, 100, localFileOutputStream);
      localFileOutputStream.flush();
      localFileOutputStream.close();
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
      localFileNotFoundException.printStackTrace();
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
  }
  
  /**
   * The array that listFiles returns is discarded; any result comes from MusicFileFilter, which is
   * given the activity and paramList.
   */
  static void collectFiles(FastShareActivity paramActivity, List paramList, File paramFile)
  {
    paramFile.listFiles(new MusicFileFilter(paramActivity, paramList));
  }
  
  /**
   * Empties a directory tree but keeps the directory itself; entries named mkwebimages, at any
   * depth, are skipped along with everything beneath them, so the web assets copied in onCreate
   * survive.
   */
  private void deleteRecursively(File paramFile)
  {
    File[] arrayOfFile = paramFile.listFiles();
    if (arrayOfFile != null)
    {
      int i = arrayOfFile.length;
      int j = 0;
      while (j < i)
      {
        File localFile = arrayOfFile[j];
        if ((localFile.isDirectory()) && (!localFile.getName().equals("mkwebimages")))
        {
          deleteRecursively(localFile);
          try
          {
            localFile.delete();
          }
          catch (Exception localException) {}
        }
        else if ((!localFile.getName().equals("mkwebimages")) && (localFile.exists()))
        {
          // For a plain file listFiles gives null, so this recursive call does nothing and the
          // file is then deleted; delete failures are ignored.
          deleteRecursively(localFile);
          try
          {
            localFile.delete();
          }
          catch (Exception localException) {}
        }
        j++;
      }
    }
  }
  
  /**
   * Shows paramString in fileGrid with name and icon per cell; when listDirectory returns null
   * (storage not mounted) the grid keeps its current adapter, and clicks go to
   * DirectoryClickListener.
   */
  private void showDirectory(String paramString)
  {
    fileItems = listDirectory(paramString);
    if (fileItems != null)
    {
      String[] arrayOfString = new String[2];
      arrayOfString[0] = "name";
      arrayOfString[1] = "img";
      int[] arrayOfInt = new int[2];
      arrayOfInt[0] = R.id.ItemText;
      arrayOfInt[1] = R.id.ItemImage;
      SimpleAdapter localSimpleAdapter = new SimpleAdapter(this, fileItems, R.layout.share_item, arrayOfString, arrayOfInt);
      fileGrid.setAdapter(localSimpleAdapter);
      fileGrid.setOnItemClickListener(new DirectoryClickListener(this));
      fileGrid.setSelection(0);
    }
  }
  
  /**
   * Returns the external storage path only when its state is MEDIA_MOUNTED, otherwise null;
   * callers such as prepareShareFolder treat null as no card.
   */
  public static String sdCardPath()
  {
    String str;
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      str = Environment.getExternalStorageDirectory().toString();
    } else {
      str = null;
    }
    return str;
  }
  
  /**
   * Returns null when storage is not mounted, the previous fileItems when the directory cannot be
   * read or entered or a check throws, and otherwise a fresh list of maps with keys name, img and
   * path.
   */
  private static List<Map<String, Object>> listDirectory(String paramString)
  {
    try
    {
      if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        return null;
      }
      File localDir = new File(paramString);
      if ((!localDir.canRead()) || (!localDir.canExecute())) {
        return fileItems;
      }
    }
    catch (Exception localException)
    {
      return fileItems;
    }
    File[] arrayOfFile = new File(paramString).listFiles();
    int j = arrayOfFile.length;
    List localList = new ArrayList(j);
    // Two fixed entries always lead the list, for the root and for the parent; their path value
    // holds a label text rather than a file path, so code that reads path must treat positions 0
    // and 1 apart.
    Map local = new HashMap();
    local.put("name", "/");
    local.put("img", Integer.valueOf(R.drawable.file_root));
    local.put("path", "前往根目录");
    localList.add(local);
    local = new HashMap();
    local.put("name", "..");
    local.put("img", Integer.valueOf(R.drawable.folder_open));
    local.put("path", "前往上一级目录");
    localList.add(local);
    for (int i = 0; i < j; i++)
    {
      File localFile = arrayOfFile[i];
      local = new HashMap();
      if (localFile.isDirectory()) {
        local.put("img", Integer.valueOf(R.drawable.folder));
      } else {
        local.put("img", Integer.valueOf(R.drawable.file));
      }
      local.put("name", localFile.getName());
      local.put("path", localFile.getPath());
      // Files are always listed, but a directory only appears if it can be both read and entered,
      // so the user is never offered a folder that listDirectory would refuse.
      if (!localFile.isDirectory())
      {
        localList.add(local);
      }
      else if ((localFile.canRead()) && (localFile.canExecute()))
      {
        localList.add(local);
      }
    }
    return localList;
  }
  
  /**
   * Shows one category view and hides the other five; cases 0 to 4 follow the order of the first
   * five main-menu entries built in onCreate (apps, photos, music, video, other), and any other
   * value changes nothing.
   */
  static void showCategory(FastShareActivity paramActivity, int paramInt)
  {
    switch (paramInt)
    {
    default: 
      break;
    case 0: 
      paramActivity.atRoot = false;
      paramActivity.inFileBrowser = false;
      paramActivity.mainGrid.setVisibility(View.GONE);
      paramActivity.appGrid.setVisibility(View.VISIBLE);
      paramActivity.musicList.setVisibility(View.GONE);
      paramActivity.videoList.setVisibility(View.GONE);
      paramActivity.imageGrid.setVisibility(View.GONE);
      paramActivity.fileGrid.setVisibility(View.GONE);
      paramActivity.leftTitle.setText(R.string.share_mainpage_txt);
      paramActivity.rightTitle.setText(R.string.share_app_txt);
      paramActivity.navItemB.setVisibility(View.VISIBLE);
      // The app list always shows progress here, since loading installed packages and their icons
      // happens on every entry.
      ShareUiHelper.showProgress(paramActivity);
      break;
    case 1: 
      paramActivity.atRoot = false;
      paramActivity.inFileBrowser = false;
      paramActivity.mainGrid.setVisibility(View.GONE);
      paramActivity.appGrid.setVisibility(View.GONE);
      paramActivity.musicList.setVisibility(View.GONE);
      paramActivity.videoList.setVisibility(View.GONE);
      paramActivity.imageGrid.setVisibility(View.VISIBLE);
      paramActivity.fileGrid.setVisibility(View.GONE);
      paramActivity.leftTitle.setText(R.string.share_mainpage_txt);
      paramActivity.rightTitle.setText(R.string.share_photo_txt);
      paramActivity.navItemB.setVisibility(View.VISIBLE);
      break;
    case 2: 
      paramActivity.atRoot = false;
      paramActivity.inFileBrowser = false;
      paramActivity.mainGrid.setVisibility(View.GONE);
      paramActivity.appGrid.setVisibility(View.GONE);
      paramActivity.musicList.setVisibility(View.VISIBLE);
      paramActivity.videoList.setVisibility(View.GONE);
      paramActivity.imageGrid.setVisibility(View.GONE);
      paramActivity.fileGrid.setVisibility(View.GONE);
      paramActivity.leftTitle.setText(R.string.share_mainpage_txt);
      paramActivity.rightTitle.setText(R.string.share_music_txt);
      paramActivity.navItemB.setVisibility(View.VISIBLE);
      // Progress shows only while the music list is still empty, that is while the load task
      // started in onCreate has not yet filled it.
      if (AppConfig.musicFiles.size() == 0) {
        ShareUiHelper.showProgress(paramActivity);
      }
      break;
    case 3: 
      paramActivity.atRoot = false;
      paramActivity.inFileBrowser = false;
      paramActivity.mainGrid.setVisibility(View.GONE);
      paramActivity.appGrid.setVisibility(View.GONE);
      paramActivity.musicList.setVisibility(View.GONE);
      paramActivity.videoList.setVisibility(View.VISIBLE);
      paramActivity.imageGrid.setVisibility(View.GONE);
      paramActivity.fileGrid.setVisibility(View.GONE);
      paramActivity.leftTitle.setText(R.string.share_mainpage_txt);
      paramActivity.rightTitle.setText(R.string.share_video_txt);
      paramActivity.navItemB.setVisibility(View.VISIBLE);
      break;
    case 4: 
      paramActivity.atRoot = false;
      // Only the file browser sets inFileBrowser, which makes back climb directories instead of
      // leaving the category.
      paramActivity.inFileBrowser = true;
      paramActivity.mainGrid.setVisibility(View.GONE);
      paramActivity.appGrid.setVisibility(View.GONE);
      paramActivity.musicList.setVisibility(View.GONE);
      paramActivity.videoList.setVisibility(View.GONE);
      paramActivity.imageGrid.setVisibility(View.GONE);
      paramActivity.fileGrid.setVisibility(View.VISIBLE);
      paramActivity.leftTitle.setText(R.string.share_mainpage_txt);
      paramActivity.rightTitle.setText(R.string.share_more_txt);
      paramActivity.navItemB.setVisibility(View.VISIBLE);
      break;
    }
  }
  
  /**
   * Recursively copies the asset folder paramString1 into directory paramString2, creating it if
   * needed; if the asset listing fails the method returns without copying anything.
   */
  private void copyAssets(String paramString1, String paramString2)
  {
    String[] arrayOfString1;
    try
    {
      arrayOfString1 = getResources().getAssets().list(paramString1);
    }
    catch (IOException localIOException)
    {
      return;
    }
    File localFile1 = new File(paramString2);
    if (!localFile1.exists()) {
      localFile1.mkdirs();
    }
    for (int i = 0; i < arrayOfString1.length; i++) {
      try
      {
        String str1 = arrayOfString1[i];
        // A name with a dot is treated as a file and anything else as a folder, so for example
        // index.html is copied and css is recursed into; a file asset without a dot would be
        // treated as a folder.
        if (str1.contains("."))
        {
          File localFile2 = new File(localFile1, str1);
          if (localFile2.exists()) {
            // An existing copy is removed first, so every start rewrites the assets with the
            // bundled versions.
            localFile2.delete();
          }
          InputStream in;
          if (paramString1.length() != 0) {
            in = getAssets().open(paramString1 + "/" + str1);
          } else {
            in = getAssets().open(str1);
          }
          FileOutputStream localFileOutputStream = new FileOutputStream(localFile2);
          byte[] arrayOfByte = new byte[1024];
          for (;;)
          {
            int j = in.read(arrayOfByte);
            // Copies in 1024-byte chunks until read returns no more bytes.
            if (j <= 0) {
              break;
            }
            localFileOutputStream.write(arrayOfByte, 0, j);
          }
          in.close();
          localFileOutputStream.close();
        }
        else
        {
          // An empty paramString1 means the asset root, where names are opened without a leading
          // folder; deeper levels join folder and name with a slash.
          if (paramString1.length() == 0) {
            copyAssets(str1, paramString2 + str1 + "/");
          } else {
            copyAssets(paramString1 + "/" + str1, paramString2 + str1 + "/");
          }
        }
      }
      catch (FileNotFoundException localFileNotFoundException)
      {
        localFileNotFoundException.printStackTrace();
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
    }
  }
  
  /**
   * Returns a dotted IPv4 string for Wi-Fi, a fixed address when the hotspot is marked on, and the
   * literal text null otherwise; startSharing tests for that text.
   */
  final String getLocalIp()
  {
    String ip;
    if (NetworkUtil.isWifiAvailable(this))
    {
      WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
      wifiManager.isWifiEnabled();
      int i = wifiManager.getConnectionInfo().getIpAddress();
      ip = (i & 0xFF) + "." + (i >> 8 & 0xFF) + "." + (i >> 16 & 0xFF) + "." + (i >> 24 & 0xFF);
    }
    else if (this.hotspotOn)
    {
      ip = "192.168.43.1";
    }
    else
    {
      ip = "null";
    }
    return ip;
  }
  
  /**
   * Replaces each character in the range U+4E00 to U+9FA5 with its lowercase, toneless pinyin,
   * writing the u-umlaut as v, and keeps every other character as it is; a format exception is
   * printed and the text built so far is returned.
   */
  private static String toPinyin(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    HanyuPinyinOutputFormat localOutputFormat = new HanyuPinyinOutputFormat();
    localOutputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
    localOutputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    localOutputFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
    int i = arrayOfChar.length;
    String str = "";
    try
    {
      for (int j = 0; j < i; j++)
      {
        char c = arrayOfChar[j];
        String[] arrayOfString;
        if (Character.toString(c).matches("[\\u4E00-\\u9FA5]+"))
        {
          arrayOfString = PinyinHelper.toHanyuPinyinStringArray(c, localOutputFormat);
          // For a character with several readings only the first one returned by PinyinHelper is
          // used.
          str = str + arrayOfString[0];
        }
        else
        {
          str = str + Character.toString(c);
        }
      }
    }
    catch (BadHanyuPinyinOutputFormatCombination localConversionException)
    {
      localConversionException.printStackTrace();
    }
    return str;
  }
  
  /**
   * Scans installed packages for this app's own package name and stores a filled AppInfo in
   * selfAppInfo, or leaves it null when no package matches; the return value and the field always
   * agree.
   */
  static AppInfo findSelfAppInfo(FastShareActivity paramActivity)
  {
    paramActivity.selfAppInfo = null;
    List<PackageInfo> localList = paramActivity.getPackageManager().getInstalledPackages(0);
    for (int i = 0; i < localList.size(); i++)
    {
      PackageInfo localPackageInfo = localList.get(i);
      if (localPackageInfo.packageName.equals("cn.velberia.mobilekit"))
      {
        paramActivity.selfAppInfo = new AppInfo();
        paramActivity.selfAppInfo.setName(localPackageInfo.applicationInfo.loadLabel(paramActivity.getPackageManager()).toString());
        paramActivity.selfAppInfo.setPackageName(localPackageInfo.packageName);
        paramActivity.selfAppInfo.setVersionCode(localPackageInfo.versionCode);
        paramActivity.selfAppInfo.setInstallTime(localPackageInfo.firstInstallTime);
        paramActivity.selfAppInfo.setSourceDir(localPackageInfo.applicationInfo.sourceDir);
        Drawable localDrawable = localPackageInfo.applicationInfo.loadIcon(paramActivity.getPackageManager());
        paramActivity.selfAppInfo.setIcon(localDrawable);
        break;
      }
    }
    return paramActivity.selfAppInfo;
  }
  
  /**
   * Reports whether findSelfAppInfo or addSoftWareToFastShareInfo has filled selfAppInfo.
   */
  final boolean checkMkInstalled()
  {
    return this.selfAppInfo != null;
  }
  
  /**
   * Builds selfAppInfo from this app's own ApplicationInfo without scanning all packages; version
   * code and install time are left unset.
   */
  final void addSoftWareToFastShareInfo()
  {
    this.selfAppInfo = new AppInfo();
    this.selfAppInfo.setName(getApplicationInfo().loadLabel(getPackageManager()).toString());
    this.selfAppInfo.setPackageName(getPackageName());
    this.selfAppInfo.setSourceDir(getApplicationInfo().sourceDir);
    this.selfAppInfo.setIcon(getApplicationInfo().loadIcon(getPackageManager()));
  }
  
  static void browseDirectory(FastShareActivity paramActivity, String paramString)
  {
    paramActivity.showDirectory(paramString);
  }
  
  static boolean checkHotspot(FastShareActivity paramActivity)
  {
    if ((PrefsUtil.getInt(paramActivity, "wifiLinkedCode") == paramActivity.hotspotManager.getLinkedCode()) && (!paramActivity.getLocalIp().equals("0.0.0.0"))) {
      paramActivity.hotspotOn = true;
    } else {
      paramActivity.hotspotOn = false;
    }
    PrefsUtil.putBoolean(paramActivity, "isWifiHotspotOn", paramActivity.hotspotOn);
    return paramActivity.hotspotOn;
  }
  
  static void startHotspotIfNeeded(FastShareActivity paramActivity)
  {
    if (((!NetworkUtil.isWifiAvailable(paramActivity)) && (!paramActivity.hotspotOn)) || (paramActivity.getLocalIp().equals("0.0.0.0")))
    {
      hotspotName = paramActivity.defaultSsid;
      hotspotPassword = "";
      paramActivity.hotspotManager.startHotspot(hotspotName, hotspotPassword);
      try
      {
        // Blocks the calling thread for one second after asking for the hotspot, before the caller
        // goes on.
        Thread.sleep(1000L);
      }
      catch (InterruptedException localInterruptedException)
      {
        localInterruptedException.printStackTrace();
      }
    }
  }
  
  /**
   * Reads every external video from MediaStore, looks up its thumbnail row by video_id, and
   * appends a VideoItem with path, display name and, where found, a downsampled thumbnail to
   * AppConfig.videoItems; a null cursor only shows a toast.
   */
  static void loadVideos(FastShareActivity paramActivity)
  {
    String[] arrayOfString1 = { "_data", "video_id" };
    String[] arrayOfString2 = { "_id", "_data", "title", "mime_type", "_display_name" };
    // managedQuery ties the cursor to this activity's lifecycle, which is why it is closed by hand
    // only on older platforms below.
    paramActivity.videoCursor = paramActivity.managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOfString2, null, null, null);
    if (paramActivity.videoCursor == null)
    {
      ShareUiHelper.showToast(paramActivity, "没有找到可播放视频文件");
    }
    else
    {
      if (paramActivity.videoCursor.moveToFirst()) {
        do
        {
          VideoItem localVideoItem = new VideoItem();
          int i = paramActivity.videoCursor.getInt(paramActivity.videoCursor.getColumnIndex("_id"));
          // One extra thumbnail query runs per video; the filter is built from the integer _id
          // taken from the video cursor.
          Cursor localCursor = paramActivity.context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, arrayOfString1, "video_id=" + i, null, null);
          if (localCursor.moveToFirst())
          {
            String str = localCursor.getString(localCursor.getColumnIndex("_data"));
            try
            {
              BitmapFactory.Options localOptions = new BitmapFactory.Options();
              // inSampleSize 10 decodes the thumbnail at a fraction of its size to keep memory low
              // for long lists.
              localOptions.inSampleSize = 10;
              Bitmap localBitmap = BitmapFactory.decodeFile(str, localOptions);
              if (str != null)
              {
                localVideoItem.setThumbnail(localBitmap);
                paramActivity.videoThumbPaths.add(str);
              }
              else
              {
                localVideoItem.setThumbnail(null);
                paramActivity.videoThumbPaths.add("");
              }
            }
            catch (Exception localException)
            {
              localException.printStackTrace();
            }
          }
          // Path and name come from the video cursor whether or not a thumbnail was found, so
          // every video row yields an item.
          localVideoItem.setPath(paramActivity.videoCursor.getString(paramActivity.videoCursor.getColumnIndexOrThrow("_data")));
          localVideoItem.setName(paramActivity.videoCursor.getString(paramActivity.videoCursor.getColumnIndexOrThrow("_display_name")));
          AppConfig.videoItems.add(localVideoItem);
          localCursor.close();
        } while (paramActivity.videoCursor.moveToNext());
      }
      // Closed here only below ICE_CREAM_SANDWICH; from that level on the managed cursor is left
      // to the activity.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        paramActivity.videoCursor.close();
      }
    }
  }
  
  /**
   * Increments a counter for the current shareType, resolves the local address, and either stores
   * an error text in shareUrl or starts the server thread and opens ShareDecodeShowActivity;
   * sharePath must already be set, as prepareShareFolder does.
   */
  static void startSharing(FastShareActivity paramActivity)
  {
    // per-category share counters, separate slots for hotspot and wifi
    switch (paramActivity.shareType)
    {
    default: 
      break;
    case 0: 
      // Slots 14 to 19 count shares on the hotspot and 20 to 25 shares on Wi-Fi, one per type; for
      // example shareType 2 adds one to slot 16 with the hotspot on, or to slot 22 otherwise.
      AppConfig.operationCounts[paramActivity.hotspotOn ? 14 : 20] += 1;
      break;
    case 1: 
      AppConfig.operationCounts[paramActivity.hotspotOn ? 15 : 21] += 1;
      break;
    case 2: 
      AppConfig.operationCounts[paramActivity.hotspotOn ? 16 : 22] += 1;
      break;
    case 3: 
      AppConfig.operationCounts[paramActivity.hotspotOn ? 17 : 23] += 1;
      break;
    case 4: 
      AppConfig.operationCounts[paramActivity.hotspotOn ? 18 : 24] += 1;
      break;
    case 5: 
      AppConfig.operationCounts[paramActivity.hotspotOn ? 19 : 25] += 1;
      break;
    }
    paramActivity.localIp = paramActivity.getLocalIp();
    // The text null comes from getLocalIp when there is neither Wi-Fi nor hotspot; in that case no
    // server is started and no screen is opened.
    if (paramActivity.localIp.equals("null"))
    {
      paramActivity.shareUrl = "初始化错误，请检查wifi网络或设备是否支持网络热点。";
    }
    else
    {
      String str1 = paramActivity.sharePath;
      String str2 = paramActivity.localIp;
      // The server runs on its own thread and gets the folder and address to serve; the URL below
      // assumes it listens on port 6789.
      new Thread(new ShareServerRunnable(paramActivity, str1, str2)).start();
      paramActivity.shareUrl = "http://" + paramActivity.localIp + ":6789";
      String str3 = paramActivity.shareUrl;
      int i = paramActivity.shareType;
      String str4 = paramActivity.shareAppName;
      Intent localIntent = new Intent(paramActivity, ShareDecodeShowActivity.class);
      localIntent.putExtra("shareBarcode", str3);
      localIntent.putExtra("shareType", i);
      localIntent.putExtra("shareAppShowName", str4);
      // REORDER_TO_FRONT brings an existing share screen forward instead of stacking a second one.
      localIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      paramActivity.startActivity(localIntent);
    }
  }
  
  static void enterSubMenu(FastShareActivity paramActivity)
  {
    paramActivity.inSubMenu = true;
  }
  
  /**
   * Moves currentDir up one level and refreshes the grid, unless it has no parent or is already
   * the storage root (with or without trailing slash), in which case a toast is shown instead.
   */
  static void goToParentDirectory(FastShareActivity paramActivity)
  {
    File localFile = new File(paramActivity.currentDir).getParentFile();
    if ((localFile != null) && (!paramActivity.currentDir.equals(paramActivity.rootDir)) && (!localFile.equals(paramActivity.rootDir)) && (!paramActivity.currentDir.equals(paramActivity.rootDir + "/")) && (!localFile.equals(paramActivity.rootDir + "/")))
    {
      paramActivity.currentDir = localFile.getAbsolutePath();
      paramActivity.showDirectory(paramActivity.currentDir);
    }
    else
    {
      ShareUiHelper.showToast(paramActivity, "已经是SD卡根目录");
    }
  }
  
  /**
   * Sets sharePath to the share folder under storage, stores the local address and makes sure the
   * folder exists; shareFolderReady mirrors the return value, and each failure shows its own
   * toast.
   */
  public final boolean prepareShareFolder()
  {
    String str1 = sdCardPath();
    String str2 = getLocalIp();
    if ((str1 != null) && (str2 != null))
    {
      this.sharePath = (str1 + "/mkfile/mksharefile");
      this.localIp = str2;
      if (SharePageUtil.ensureDirectory(this.sharePath))
      {
        this.shareFolderReady = true;
      }
      else
      {
        this.shareFolderReady = false;
        ShareUiHelper.showToast(this, "创建文件失败");
      }
    }
    else
    {
      this.shareFolderReady = false;
      ShareUiHelper.showToast(this, "未发现SD卡或手机未连接网络，请检查SD卡或连接网络后重试。");
    }
    return this.shareFolderReady;
  }
  
  /**
   * Empties the share folder (keeping mkwebimages entries), then copies paramString1 to
   * paramString2 with a normalised name; it returns false when the source does not exist or any
   * step throws.
   */
  public final boolean copyFile(String paramString1, String paramString2)
  {
    // This clearing happens even when the source turns out not to exist, so a failed call still
    // leaves the share folder emptied.
    deleteRecursively(new File(sdCardPath() + "/mkfile/mksharefile/"));
    boolean bool;
    try
    {
      File localFile1 = new File(paramString1);
      if (localFile1.exists())
      {
        // Spaces are removed from the whole destination path, so for example .../my app.apk
        // becomes .../myapp.apk.
        paramString2 = paramString2.replaceAll(" ", "");
        int i = paramString2.getBytes().length;
        int j = paramString2.length();
        // A byte length that differs from the character length means the name has non-ASCII
        // characters in the default charset; only then are CJK characters looked for.
        if (i != j)
        {
          // This range is the same U+4E00 to U+9FA5 range that toPinyin converts, so every matched
          // character has a reading.
          Pattern localPattern = Pattern.compile("[一-龥]");
          Matcher localMatcher = localPattern.matcher(paramString2);
          while (localMatcher.find()) {
            paramString2 = paramString2.replaceAll(localMatcher.group(0), toPinyin(localMatcher.group(0)));
          }
        }
        // The destination is opened with the rewritten name; its parent folder must already exist,
        // or the exception path returns false.
        FileInputStream localFileInputStream = new FileInputStream(paramString1);
        FileOutputStream localFileOutputStream = new FileOutputStream(paramString2);
        byte[] arrayOfByte = new byte[1024];
        for (;;)
        {
          int k = localFileInputStream.read(arrayOfByte);
          if (k == -1) {
            break;
          }
          localFileOutputStream.write(arrayOfByte, 0, k);
        }
        localFileOutputStream.flush();
        localFileOutputStream.close();
        localFileInputStream.close();
        bool = true;
      }
      else
      {
        bool = false;
      }
    }
    catch (Exception localException)
    {
      System.out.println("复制单个文件操作出错");
      bool = false;
    }
    return bool;
  }
  
  /**
   * Handles the on-screen back button the same way onKeyDown handles the back key, plus the first
   * nav item; clicks on navItemB fall to default and do nothing here.
   */
  @Override
  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    default: 
      break;
    case R.id.img_back: 
      // In the file browser, back climbs one directory until the storage root, and only then
      // returns to the main menu.
      if (this.inFileBrowser)
      {
        File localFile = new File(this.currentDir).getParentFile();
        if ((localFile == null) || (this.currentDir.equals(this.rootDir)) || (localFile.equals(this.rootDir)) || (this.currentDir.equals(this.rootDir + "/")) || (localFile.equals(this.rootDir + "/")))
        {
          this.mainGrid.setAdapter(this.mainAdapter);
          this.mainGrid.setVisibility(View.VISIBLE);
          this.backButton.setVisibility(View.GONE);
          this.appGrid.setVisibility(View.GONE);
          this.musicList.setVisibility(View.GONE);
          this.videoList.setVisibility(View.GONE);
          this.imageGrid.setVisibility(View.GONE);
          this.fileGrid.setVisibility(View.GONE);
          this.navItemB.setVisibility(View.GONE);
          this.inFileBrowser = false;
          this.atRoot = true;
        }
        else
        {
          this.currentDir = localFile.getAbsolutePath();
          showDirectory(this.currentDir);
        }
      }
      else if (this.inSubMenu)
      {
        // From a sub-menu the main grid is shown again without resetting its adapter.
        this.mainGrid.setVisibility(View.VISIBLE);
        this.backButton.setVisibility(View.GONE);
        this.appGrid.setVisibility(View.GONE);
        this.musicList.setVisibility(View.GONE);
        this.videoList.setVisibility(View.GONE);
        this.imageGrid.setVisibility(View.GONE);
        this.fileGrid.setVisibility(View.GONE);
        this.inSubMenu = false;
        this.atRoot = true;
        this.navItemB.setVisibility(View.GONE);
      }
      else if (!this.atRoot)
      {
        // From a category view the main adapter is set again and any progress indicator left by
        // showCategory is hidden.
        this.atRoot = true;
        this.mainGrid.setAdapter(this.mainAdapter);
        this.mainGrid.setVisibility(View.VISIBLE);
        this.backButton.setVisibility(View.GONE);
        this.appGrid.setVisibility(View.GONE);
        this.musicList.setVisibility(View.GONE);
        this.videoList.setVisibility(View.GONE);
        this.imageGrid.setVisibility(View.GONE);
        this.fileGrid.setVisibility(View.GONE);
        this.navItemB.setVisibility(View.GONE);
        ShareUiHelper.hideProgress(this);
      }
      else
      {
        // Already at the main menu, so back leaves this screen for the main screen.
        Navigator.openMain(this);
      }
      break;
    // Jumps straight to the main menu from any level and clears all three navigation flags.
    case R.id.bg_nav_item_a: 
      this.atRoot = true;
      this.inSubMenu = false;
      this.inFileBrowser = false;
      this.mainGrid.setVisibility(View.VISIBLE);
      this.backButton.setVisibility(View.GONE);
      this.appGrid.setVisibility(View.GONE);
      this.musicList.setVisibility(View.GONE);
      this.videoList.setVisibility(View.GONE);
      this.imageGrid.setVisibility(View.GONE);
      this.fileGrid.setVisibility(View.GONE);
      this.leftTitle.setText(R.string.share_mainpage_txt);
      this.navItemB.setVisibility(View.GONE);
      ShareUiHelper.hideProgress(this);
      break;
    }
  }
  
  /**
   * Sets up the screen in a fixed order: web assets are copied before views are bound, shared
   * lists in AppConfig are created if absent, background loads start, and the main menu adapter
   * and listeners are attached last.
   */
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.fastshare);
    this.context = this;
    
    String str = Environment.getExternalStorageDirectory().toString() + "/mkfile/mksharefile/mkwebimages";
    // Copies the shareweb assets into mkwebimages inside the share folder, the one name that
    // deleteRecursively skips.
    copyAssets("shareweb", str);
    
    this.mainGrid = ((GridView)findViewById(R.id.gridview));
    this.appGrid = ((GridView)findViewById(R.id.appview));
    this.musicList = ((ListView)findViewById(R.id.musicview));
    this.videoList = ((ListView)findViewById(R.id.videoview));
    this.imageGrid = ((GridView)findViewById(R.id.imgsview));
    this.fileGrid = ((GridView)findViewById(R.id.filesview));
    this.leftTitle = ((TextView)findViewById(R.id.txt_left));
    this.rightTitle = ((TextView)findViewById(R.id.txt_right));
    this.navItemA = ((RelativeLayout)findViewById(R.id.bg_nav_item_a));
    this.navItemB = ((RelativeLayout)findViewById(R.id.bg_nav_item_b));
    this.navItemA.setOnClickListener(this);
    this.navItemB.setOnClickListener(this);
    this.backButton = ((ImageView)findViewById(R.id.img_back));
    this.backButton.setOnClickListener(this);
    this.backButton.setVisibility(View.GONE);
    // These static lists may already exist from an earlier visit; they are created only when null,
    // so their contents are kept.
    if (AppConfig.musicFiles == null) {
      AppConfig.musicFiles = new ArrayList();
    }
    if (AppConfig.favoriteItems == null) {
      AppConfig.favoriteItems = new ArrayList();
    }
    if (AppConfig.photoPaths == null) {
      AppConfig.photoPaths = new ArrayList();
      // Started without the entry screen's photo scan, as from the home-screen shortcut.
      startService(new Intent(this, PhotoGetService.class));
    }
    // Music is loaded in the background only when nothing is cached yet; loadRequired records
    // which path was taken.
    if (AppConfig.musicFiles.size() == 0)
    {
      this.loadRequired = true;
      new LoadShareMusicTask(this).execute(new Void[0]);
    }
    else
    {
      this.loadRequired = false;
    }
    // One HotspotManager is created per activity instance, using the stored context.
    if (this.hotspotManager == null) {
      this.hotspotManager = new HotspotManager(this.context);
    }
    // Six menu entries in display order; the first five match the cases handled by showCategory.
    ArrayList localArrayList = new ArrayList();
    HashMap localHashMap = new HashMap();
    localHashMap.put("ItemImage", Integer.valueOf(R.drawable.share_app));
    localHashMap.put("ItemText", "应用软件");
    localArrayList.add(localHashMap);
    localHashMap = new HashMap();
    localHashMap.put("ItemImage", Integer.valueOf(R.drawable.share_image));
    localHashMap.put("ItemText", "照片");
    localArrayList.add(localHashMap);
    localHashMap = new HashMap();
    localHashMap.put("ItemImage", Integer.valueOf(R.drawable.share_music));
    localHashMap.put("ItemText", "音乐");
    localArrayList.add(localHashMap);
    localHashMap = new HashMap();
    localHashMap.put("ItemImage", Integer.valueOf(R.drawable.share_video));
    localHashMap.put("ItemText", "视频");
    localArrayList.add(localHashMap);
    localHashMap = new HashMap();
    localHashMap.put("ItemImage", Integer.valueOf(R.drawable.share_file));
    localHashMap.put("ItemText", "其他");
    localArrayList.add(localHashMap);
    localHashMap = new HashMap();
    localHashMap.put("ItemImage", Integer.valueOf(R.drawable.share_mk));
    localHashMap.put("ItemText", "分享本应用");
    localArrayList.add(localHashMap);
    
    // ItemImage and ItemText are bound to the views with the same ids in share_item.
    this.mainAdapter = new SimpleAdapter(this, localArrayList, R.layout.share_item, new String[] { "ItemImage", "ItemText" }, new int[] { R.id.ItemImage, R.id.ItemText });
    
    this.mainGrid.setAdapter(this.mainAdapter);
    this.mainGrid.setOnItemClickListener(new ShareModeClickListener(this));
    // Photo grid taps go through a listener built with this activity, separate from the main menu
    // listener.
    this.imageGrid.setOnItemClickListener(new HotspotCheckClickListener(this));
  }
  
  /**
   * Drops references held by this screen and empties the shared video and app lists, setting them
   * to null so the next visit loads them again.
   */
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    this.context = null;
    this.shareServer = null;
    // Hands the activity to HotspotManager.release so hotspot resources tied to it are released
    // when the screen goes away.
    HotspotManager.release(this);
    if (AppConfig.videoItems != null)
    {
      AppConfig.videoItems.clear();
      AppConfig.videoItems = null;
    }
    if (AppConfig.installedApps != null)
    {
      AppConfig.installedApps.clear();
      AppConfig.installedApps = null;
    }
    if (AppConfig.videoItems != null)
    {
      AppConfig.videoItems.clear();
      AppConfig.videoItems = null;
    }
    // Without this the static listing would keep the last directory's maps after the screen is
    // gone.
    fileItems = null;
    System.gc();
  }
  
  /**
   * Back is handled in the same order as the on-screen back button and always returns true; any
   * other key goes to the superclass.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean bool = true;
    // The progress indicator is hidden on every key press, before the key is even checked.
    ShareUiHelper.hideProgress(this);
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.inFileBrowser))
    {
      File localFile = new File(this.currentDir).getParentFile();
      if ((localFile == null) || (this.currentDir.equals(this.rootDir)) || (localFile.equals(this.rootDir)) || (this.currentDir.equals(this.rootDir + "/")) || (localFile.equals(this.rootDir + "/")))
      {
        this.mainGrid.setAdapter(this.mainAdapter);
        this.mainGrid.setVisibility(View.VISIBLE);
        this.backButton.setVisibility(View.GONE);
        this.appGrid.setVisibility(View.GONE);
        this.musicList.setVisibility(View.GONE);
        this.videoList.setVisibility(View.GONE);
        this.imageGrid.setVisibility(View.GONE);
        this.fileGrid.setVisibility(View.GONE);
        this.inFileBrowser = false;
        this.atRoot = true;
        this.navItemB.setVisibility(View.GONE);
      }
      else
      {
        this.currentDir = localFile.getAbsolutePath();
        showDirectory(this.currentDir);
      }
    }
    else if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.inSubMenu))
    {
      this.mainGrid.setVisibility(View.VISIBLE);
      this.backButton.setVisibility(View.GONE);
      this.appGrid.setVisibility(View.GONE);
      this.musicList.setVisibility(View.GONE);
      this.videoList.setVisibility(View.GONE);
      this.imageGrid.setVisibility(View.GONE);
      this.fileGrid.setVisibility(View.GONE);
      this.inSubMenu = false;
      this.atRoot = true;
      this.navItemB.setVisibility(View.GONE);
    }
    else if ((keyCode == KeyEvent.KEYCODE_BACK) && (!this.atRoot))
    {
      this.atRoot = true;
      this.mainGrid.setAdapter(this.mainAdapter);
      this.mainGrid.setVisibility(View.VISIBLE);
      this.backButton.setVisibility(View.GONE);
      this.appGrid.setVisibility(View.GONE);
      this.musicList.setVisibility(View.GONE);
      this.videoList.setVisibility(View.GONE);
      this.imageGrid.setVisibility(View.GONE);
      this.fileGrid.setVisibility(View.GONE);
      this.navItemB.setVisibility(View.GONE);
    }
    else if ((keyCode == KeyEvent.KEYCODE_BACK) && (!MainActivity.mainActive))
    {
      Navigator.openMain(this);
    }
    else if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      Navigator.openMain(this);
    }
    else
    {
      // Non-back keys keep their default handling and return value.
      bool = super.onKeyDown(keyCode, event);
    }
    return bool;
  }
  
  /**
   * Only defers to the superclass; lists and views built in onCreate and by the loaders are left
   * as they are when the screen returns.
   */
  @Override
  protected void onResume()
  {
    super.onResume();
  }
}
