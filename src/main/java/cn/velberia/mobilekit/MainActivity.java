/*
 * Runs the launcher screen: a grid of touchable tool tiles, a drop-down settings menu, a shortcut
 * grid dialog, an optional banner ad, and overlays for update prompts and rating requests.
 * onCreate registers this activity as the click or touch listener for each view and starts an
 * automatic VersionCheckTask. If the what's-new screen has not been shown, onCreate also starts a
 * MessageTimerTask that ticks every 30 ms. onClick and onTouch drop input until the intro is over,
 * and most of their actions are skipped while the static updateShowing or voteShowing flag is set.
 * The back key closes the menu first, then needs a second press within two seconds to exit or show
 * the rating prompt.
 */
package cn.velberia.mobilekit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.Process;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.velberia.mobilekit.utils.AppConfig;
import cn.velberia.mobilekit.utils.CacheFileManager;
import cn.velberia.mobilekit.utils.HttpPostRequest;
import cn.velberia.mobilekit.utils.NetworkUtil;
import cn.velberia.mobilekit.utils.PrefsUtil;
import cn.velberia.mobilekit.utils.PushApi;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class MainActivity extends BaseActivity implements OnClickListener, OnTouchListener
{
  /**
   * Static, so it lasts for the whole process. Closing the banner clears it, after which onCreate
   * no longer builds an AdView and onResume no longer shows it again.
   */
  public static boolean adsEnabled = true;
  /**
   * Static overlay flags. While either flag is set, the tool and menu cases in onClick and all of
   * onTouch do nothing. While updateShowing is set, the back key does nothing.
   */
  public static boolean voteShowing = false;
  public static boolean updateShowing = false;
  /**
   * Points at the most recently created activity. onDestroy clears it only if it still refers to
   * that same activity, so destroying an older instance cannot null out a newer one.
   */
  public static MainActivity instance;
  /**
   * Set true in onCreate. RulerActivity reads it when handling the back key.
   */
  public static boolean mainActive = false;
  /**
   * Data for the update overlay: btn_ok opens updateUrl, btn_cancel saves latestVersionCode as the
   * refused version, and a forceUpdateFlag of 1 makes either button end the process.
   */
  String latestVersionName, updateMessage, updateUrl, adId;
  int currentVersionCode, latestVersionCode, forceUpdateFlag;
  /**
   * The shortcut grid shows these icons in this order, one cell per entry, so grid positions
   * follow this array.
   */
  int[] menuIcons = { R.drawable.icon_angle, R.drawable.icon_barcode, R.drawable.icon_soundfit,
                      R.drawable.icon_fastshare, R.drawable.icon_wifi, R.drawable.icon_flashlight,
                      R.drawable.icon_vertical, R.drawable.icon_compass, R.drawable.icon_ruler,
                      R.drawable.icon_sounddetection, R.drawable.icon_level, R.drawable.icon_height,
                      R.drawable.icon_soundrate };
  ImageView closeAdButton;
  PushApi pushApi;
  TextView updateDetail;
  private RelativeLayout settingLayout;
  RelativeLayout updateLayout;
  CacheFileManager fileManager;
  Handler tickHandler = new MainHandler(this);
  HttpPostRequest statsRequest;
  GestureDetector gestureDetector;
  /**
   * Set by the first back press and cleared by any click. Together with exitArmed, it decides
   * whether a back press shows the exit hint or counts as the confirming second press.
   */
  boolean exitPending = false;
  public float touchX = 0.0F;
  public float touchY = 0.0F;
  public long touchTime = 0L;
  private RelativeLayout separatorLine;
  private RelativeLayout voteLayout;
  private RelativeLayout menuItem0;
  private RelativeLayout menuItem1;
  private RelativeLayout menuItem2;
  private RelativeLayout menuItem3;
  private RelativeLayout menuItem4;
  private RelativeLayout menuItem5;
  private String exitMessage;
  Intent pendingIntent = null;
  private AlertDialog shortcutDialog;
  private GridView menuGrid;
  private View gridMenuView;
  private ImageView loadingImage;
  private AnimationDrawable loadingAnimation;
  private TextView okButton;
  private TextView cancelButton;
  private TextView voteOkButton;
  private TextView voteCancelButton;
  private RelativeLayout moreButton;
  private boolean menuVisible = false;
  private ImageView shortcutIcon;
  private ImageView aboutIcon;
  private ImageView updateCheckIcon;
  private ImageView voteIcon;
  private ImageView adIcon;
  private ImageView shareIcon;
  private int lastVoteVersion = 0;
  private boolean hasShownVote = false;
  private long lastBackPressTime;
  private long backPressTime;
  private AdView adView;
  /**
   * Time window in milliseconds in which a second back press confirms an exit.
   */
  private final int exitInterval = 2000;
  public boolean manualUpdateCheck = false;
  /**
   * Version code the user declined, stored under the refuseUpdateVersion preference.
   */
  int refusedVersion;
  int channelId;
  boolean updateRequested = false;
  private boolean exitArmed = false;
  /**
   * Id of the tile last touched. onTouch records it before passing the event to gestureDetector.
   */
  int touchedViewId;
  /**
   * Stays at 100 unless the isShowWhatsNew preference is true, which sets it to 0. While it is
   * non-zero, back is ignored, and clicks and touches are ignored unless the what's-new screen was
   * shown.
   */
  int introCountdown = 100;
  private Timer tickTimer;

  /**
   * Builds one map per icon, stored under the key itemImage, and binds that key to R.id.item_image
   * in R.layout.item_menu. An empty array gives an adapter with no rows.
   */
  private SimpleAdapter buildMenuAdapter(int[] icons)
  {
    ArrayList items = new ArrayList();
    int i = 0;
    for (;;)
    {
      if (i >= icons.length) {
        return new SimpleAdapter(this, items, R.layout.item_menu, new String[] { "itemImage" }, new int[] { R.id.item_image });
      }
      HashMap item = new HashMap();
      item.put("itemImage", Integer.valueOf(icons[i]));
      items.add(item);
      i++;
    }
  }

  /**
   * Static helper that resets the pending-exit state on the given activity.
   */
  static void clearExitPending(MainActivity activity)
  {
    activity.exitPending = false;
  }

  /**
   * Resetting menuVisible together with hiding the layout keeps the next tap on the more button
   * reopening the menu instead of toggling it shut.
   */
  final void closeSettingMenu()
  {
    this.menuVisible = false;
    this.settingLayout.setVisibility(View.GONE);
  }

  /**
   * Returns the installed package's versionCode, or 1 if the package manager cannot find this
   * package.
   */
  private int getVersionCode()
  {
    int versionCode = 1;
    try
    {
      PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      versionCode = packageInfo.versionCode;
      return versionCode;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    return versionCode;
  }

  private void shareApp()
  {
    // If the model name contains "hm note" (case-insensitive), the method skips filtering and
    // shows the system chooser with a single plain-text share intent.
    if (Build.MODEL.toLowerCase().contains("hm note"))
    {
      Intent shareIntent = new Intent("android.intent.action.SEND");
      shareIntent.setType("text/plain");
      shareIntent.putExtra("android.intent.extra.SUBJECT", "分享");
      shareIntent.putExtra("android.intent.extra.TEXT", "嗨，我发现一个不错的应用，你也来试试！ http://www.toolkit.example");
      shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(Intent.createChooser(shareIntent, "分享"));
      return;
    }
    Intent sendIntent = new Intent("android.intent.action.SEND");
    sendIntent.setType("text/plain");
    // Lists every activity that accepts a text/plain SEND. If none exist, nothing is shown.
    List targets = getPackageManager().queryIntentActivities(sendIntent, 0);
    if (targets.isEmpty()) {
      return;
    }
    ArrayList items = new ArrayList();
    Iterator iterator = targets.iterator();
    // only WeChat, QZone and Weibo targets are offered
    while (iterator.hasNext())
    {
      ResolveInfo resolveInfo = (ResolveInfo)iterator.next();
      Intent targetIntent = new Intent("android.intent.action.SEND");
      targetIntent.setType("text/plain");
      ActivityInfo activityInfo = resolveInfo.activityInfo;
      // Keeps only targets whose package matches one of the three allowed prefixes and whose
      // package or activity names avoid the excluded words. Because of the "gm" check, any package
      // containing those letters is dropped.
      if ((!activityInfo.packageName.contains("bluetooth")) && (!activityInfo.name.contains("bluetooth")) && (!activityInfo.packageName.contains("gm")) && (!activityInfo.name.contains("mail")) && ((activityInfo.packageName.contains("com.tencent.mm")) || (activityInfo.packageName.contains("com.qzone")) || (activityInfo.packageName.contains("com.sina.weibo"))))
      {
        // Shows a toast with the kept target's activity name and process name.
        ShareUiHelper.showToast(this, new StringBuilder(String.valueOf(activityInfo.name)).append("/").append(activityInfo.processName).toString());
        targetIntent.putExtra("android.intent.extra.TEXT", "嗨，我发现一个不错的应用，你也来试试！ http://www.toolkit.example");
        // Each kept intent is pinned to its target's package, so choosing it opens that app
        // directly.
        targetIntent.setPackage(activityInfo.packageName);
        items.add(targetIntent);
      }
    }
    if (items.isEmpty()) {
      return;
    }
    // The first kept intent becomes the chooser's base, and the others are added as
    // EXTRA_INITIAL_INTENTS. For example, three matches give one base entry plus two extra
    // entries.
    Intent chooser = Intent.createChooser((Intent)items.remove(0), "分享");
    if (chooser != null)
    {
      chooser.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[])items.toArray(new Parcelable[0]));
      sendIntent.addFlags(0);
      startActivity(chooser);
    }
  }

  private void openMarket()
  {
    Uri uri = Uri.parse(new StringBuilder("market://details?id=").append(getPackageName()).toString());
    Intent intent = new Intent("android.intent.action.VIEW", uri);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  public void onClick(View view)
  {
    // Every click clears exitPending, so tapping anything between two back presses cancels the
    // pending exit.
    this.exitPending = false;
    if ((!WhatsNewActivity.whatsNewShown) && (this.introCountdown != 0)) {
      return;
    }
    switch (view.getId())
    {
    // Each tool case runs only when no overlay is up. It increments its own slot in
    // AppConfig.operationCounts, opens the tool through Navigator, then closes the settings menu.
    case R.id.t0:
      if ((!updateShowing) && (!voteShowing))
      {
        AppConfig.operationCounts[6] += 1;
        Navigator.openVertical(this);
        closeSettingMenu();
      }
      break;
    case R.id.t1:
      if ((!updateShowing) && (!voteShowing))
      {
        AppConfig.operationCounts[7] += 1;
        Navigator.openHeight(this);
        closeSettingMenu();
      }
      break;
    case R.id.t2:
      if ((!updateShowing) && (!voteShowing))
      {
        AppConfig.operationCounts[8] += 1;
        Navigator.openRuler(this);
        closeSettingMenu();
      }
      break;
    case R.id.t3:
      if ((!updateShowing) && (!voteShowing))
      {
        AppConfig.operationCounts[9] += 1;
        Navigator.openSoundDetection(this);
        closeSettingMenu();
      }
      break;
    case R.id.t4:
      if ((!updateShowing) && (!voteShowing))
      {
        AppConfig.operationCounts[10] += 1;
        Navigator.openLevel(this);
        closeSettingMenu();
      }
      break;
    case R.id.t5:
      if ((!updateShowing) && (!voteShowing))
      {
        AppConfig.operationCounts[11] += 1;
        Navigator.openSoundFit(this);
        closeSettingMenu();
      }
      break;
    case R.id.t6:
      if ((!updateShowing) && (!voteShowing))
      {
        AppConfig.operationCounts[12] += 1;
        Navigator.openSoundRate(this);
        closeSettingMenu();
      }
      break;
    case R.id.txt_about:
      if ((!updateShowing) && (!voteShowing))
      {
        Dialog dialog = new Dialog(this, R.style.AboutDialog);
        dialog.setContentView(R.layout.dialog);
        dialog.show();
        this.menuVisible = false;
        this.settingLayout.setVisibility(View.GONE);
      }
      break;
    // Declining saves latestVersionCode under refuseUpdateVersion. If forceUpdateFlag is 1, it
    // clears the share files and ends the process.
    case R.id.btn_cancel:
      updateShowing = false;
      this.updateLayout.setVisibility(View.GONE);
      this.refusedVersion = this.latestVersionCode;
      PrefsUtil.putInt(this, "refuseUpdateVersion", this.refusedVersion);
      if (this.forceUpdateFlag == 1)
      {
        this.fileManager.clearShareFiles();
        System.exit(0);
        Process.killProcess(Process.myPid());
      }
      break;
    // Opens updateUrl in a viewer. On a forced update the process exits right after, leaving
    // updateShowing unchanged.
    case R.id.btn_ok:
      Intent intent = new Intent();
      intent.setAction("android.intent.action.VIEW");
      intent.setData(Uri.parse(this.updateUrl));
      startActivity(intent);
      if (this.forceUpdateFlag == 1)
      {
        this.updateLayout.setVisibility(View.GONE);
        System.exit(0);
        break;
      }
      updateShowing = false;
      this.updateLayout.setVisibility(View.GONE);
      break;
    case R.id.more:
      if ((!updateShowing) && (!voteShowing))
      {
        // Toggles the drop-down menu: the first tap shows it and the next tap hides it.
        this.menuVisible = (!this.menuVisible);
        if (this.menuVisible)
        {
          this.settingLayout.setVisibility(View.VISIBLE);
          break;
        }
        this.settingLayout.setVisibility(View.GONE);
      }
      break;
    // Hides the banner and its close button, increments the counter, and clears the static
    // adsEnabled so the ad stays off for the rest of the process.
    case R.id.imgclosead:
      if ((!updateShowing) && (!voteShowing) && (AppConfig.bannerEnabled))
      {
        this.adView.setVisibility(View.GONE);
        this.closeAdButton.setVisibility(View.GONE);
        AppConfig.operationCounts[26] += 1;
        adsEnabled = false;
      }
      break;
    case R.id.txt_shortcut:
      if ((!updateShowing) && (!voteShowing))
      {
        // onCreate already creates shortcutDialog around gridMenuView, so normally the else branch
        // shows it again. The null branch builds it on demand.
        if (this.shortcutDialog == null) {
          this.shortcutDialog = new AlertDialog.Builder(this).setView(this.gridMenuView).show();
        } else {
          this.shortcutDialog.show();
        }
        this.menuVisible = false;
        this.settingLayout.setVisibility(View.GONE);
      }
      break;
    case R.id.txt_updatecheck:
      if ((!updateShowing) && (!voteShowing))
      {
        // Marks the check as user-requested before starting VersionCheckTask. Without a
        // connection, it only shows the no_network toast.
        this.manualUpdateCheck = true;
        this.updateRequested = true;
        this.menuVisible = false;
        this.settingLayout.setVisibility(View.GONE);
        if (!NetworkUtil.isNetworkConnected(this))
        {
          ShareUiHelper.showToast(this, getString(R.string.no_network));
          break;
        }
        new VersionCheckTask(this).execute(new Void[0]);
      }
      break;
    case R.id.txt_vote:
      if ((!updateShowing) && (!voteShowing))
      {
        openMarket();
        this.menuVisible = false;
        this.settingLayout.setVisibility(View.GONE);
      }
      break;
    case R.id.txt_ad:
      if ((!updateShowing) && (!voteShowing))
      {
        Intent chooser = new Intent();
        chooser.setClass(this, ADActivity.class);
        startActivity(chooser);
        this.menuVisible = false;
        this.settingLayout.setVisibility(View.GONE);
      }
      break;
    case R.id.txt_share:
      if ((!updateShowing) && (!voteShowing))
      {
        this.menuVisible = false;
        this.settingLayout.setVisibility(View.GONE);
        shareApp();
      }
      break;
    // The rating prompt only appears during the back-to-exit path, so dismissing it ends the app.
    case R.id.btn_vote_cancel:
      this.exitArmed = false;
      this.exitPending = false;
      voteShowing = false;
      this.voteLayout.setVisibility(View.GONE);
      this.fileManager.clearShareFiles();
      System.exit(0);
      Process.killProcess(Process.myPid());
      break;
    // Opens the store page and clears both exit flags, so the next back press starts the two-press
    // cycle again.
    case R.id.btn_vote_ok:
      openMarket();
      this.exitArmed = false;
      this.exitPending = false;
      voteShowing = false;
      this.voteLayout.setVisibility(View.GONE);
      break;
    default:
      break;
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // These values are set before any views are built: the active flag, the reset update request,
    // the ad state that the exit path checks, the intro countdown, the current version, and
    // whether the rating prompt was shown.
    mainActive = true;
    this.updateRequested = false;
    ADActivity.adState = 1;
    if (PrefsUtil.getBoolean(this, "isShowWhatsNew")) {
      this.introCountdown = 0;
    }
    this.currentVersionCode = getVersionCode();
    this.hasShownVote = PrefsUtil.getBoolean(this, "hasShowVote");
    // Overwrites any earlier instance reference.
    instance = this;
    this.gestureDetector = new GestureDetector(this, new MainGestureListener(this));
    setContentView(R.layout.menulayout);
    this.updateLayout = ((RelativeLayout)findViewById(R.id.updatelayout));
    this.okButton = ((TextView)findViewById(R.id.btn_ok));
    this.cancelButton = ((TextView)findViewById(R.id.btn_cancel));
    this.updateDetail = ((TextView)findViewById(R.id.txt_updatedetail));
    this.settingLayout = ((RelativeLayout)findViewById(R.id.settinglayout));
    this.settingLayout.setOnClickListener(this);
    this.closeAdButton = ((ImageView)findViewById(R.id.imgclosead));
    this.closeAdButton.setOnClickListener(this);
    this.voteLayout = ((RelativeLayout)findViewById(R.id.votelayout));
    this.voteOkButton = ((TextView)findViewById(R.id.btn_vote_ok));
    this.voteCancelButton = ((TextView)findViewById(R.id.btn_vote_cancel));
    this.voteOkButton.setOnClickListener(this);
    this.voteCancelButton.setOnClickListener(this);
    this.menuItem0 = ((RelativeLayout)findViewById(R.id.menu_item_0));
    this.menuItem1 = ((RelativeLayout)findViewById(R.id.menu_item_1));
    this.menuItem2 = ((RelativeLayout)findViewById(R.id.menu_item_2));
    this.menuItem3 = ((RelativeLayout)findViewById(R.id.menu_item_3));
    this.menuItem4 = ((RelativeLayout)findViewById(R.id.menu_item_4));
    this.menuItem5 = ((RelativeLayout)findViewById(R.id.menu_item_5));
    this.menuItem0.setOnTouchListener(this);
    this.menuItem1.setOnTouchListener(this);
    this.menuItem2.setOnTouchListener(this);
    this.menuItem3.setOnTouchListener(this);
    this.menuItem4.setOnTouchListener(this);
    this.menuItem5.setOnTouchListener(this);
    this.shortcutIcon = ((ImageView)findViewById(R.id.txt_shortcut));
    this.aboutIcon = ((ImageView)findViewById(R.id.txt_about));
    this.updateCheckIcon = ((ImageView)findViewById(R.id.txt_updatecheck));
    this.voteIcon = ((ImageView)findViewById(R.id.txt_vote));
    this.adIcon = ((ImageView)findViewById(R.id.txt_ad));
    this.shareIcon = ((ImageView)findViewById(R.id.txt_share));
    this.shortcutIcon.setOnClickListener(this);
    this.aboutIcon.setOnClickListener(this);
    this.updateCheckIcon.setOnClickListener(this);
    this.voteIcon.setOnClickListener(this);
    this.adIcon.setOnClickListener(this);
    this.shareIcon.setOnClickListener(this);
    this.okButton.setOnClickListener(this);
    this.cancelButton.setOnClickListener(this);
    this.separatorLine = ((RelativeLayout)findViewById(R.id.line3));
    // If the ad page is disabled, the menu hides both its entry and the separator line above it.
    if (!AppConfig.adPageEnabled)
    {
      this.separatorLine.setVisibility(View.GONE);
      this.adIcon.setVisibility(View.GONE);
    }
    this.loadingImage = ((ImageView)findViewById(R.id.imgpity));
    // The animation runs from the image's background. onWindowFocusChanged starts it rather than
    // onCreate, because an AnimationDrawable started before the window has focus may not play.
    this.loadingAnimation = ((AnimationDrawable)this.loadingImage.getBackground());
    this.moreButton = ((RelativeLayout)findViewById(R.id.more));
    this.moreButton.setOnClickListener(this);
    this.gridMenuView = View.inflate(this, R.layout.gridview_menu, null);
    // The dialog is created here but not shown. The shortcut menu item shows it.
    this.shortcutDialog = new AlertDialog.Builder(this).create();
    this.shortcutDialog.setView(this.gridMenuView);
    this.fileManager = new CacheFileManager();
    this.menuGrid = ((GridView)this.gridMenuView.findViewById(R.id.gridview));
    this.menuGrid.setAdapter(buildMenuAdapter(this.menuIcons));
    this.menuGrid.setOnItemClickListener(new MainMenuClickListener(this));
    // The ticker starts 1 ms after onCreate and repeats every 30 ms. It runs only when the
    // what's-new screen has not been shown, and onDestroy cancels it.
    if (!WhatsNewActivity.whatsNewShown) {
      this.tickTimer = new Timer();
      this.tickTimer.scheduleAtFixedRate(new MessageTimerTask(this), 1L, 30L);
    }
    // The banner is built only when both flags are true. Otherwise adView stays null and its close
    // button is hidden.
    if ((adsEnabled) && (AppConfig.bannerEnabled))
    {
      adView = new AdView(this);
      adView.setAdSize(AdSize.BANNER);
      adView.setAdUnitId(AppConfig.adUnitId);
      adView.setVisibility(View.VISIBLE);
      adView.setAdListener(new BannerAdListener(this));
      LinearLayout adLayout = (LinearLayout) findViewById(R.id.linearLayout);
      adLayout.addView(adView);
      // Marks the emulator as a test device for the ad request.
      AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR) // Emulator
        .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
        .build();
      adView.loadAd(adRequest);
    }
    else
    {
      this.closeAdButton.setVisibility(View.GONE);
    }
    // Read before the automatic VersionCheckTask is launched at the end of onCreate.
    this.refusedVersion = PrefsUtil.getInt(this, "refuseUpdateVersion");
    new VersionCheckTask(this).execute(new Void[0]);
  }

  protected void onDestroy()
  {
    super.onDestroy();
    // Cancelling the timer stops MessageTimerTask from ticking against a destroyed activity.
    if (this.tickTimer != null) {
      this.tickTimer.cancel();
    }
    if (instance == this) {
      instance = null;
    }
    System.gc();
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Non-back keys go to the superclass. Back is always reported as handled.
    boolean handled = true;
    switch (keyCode)
    {
    default:
      handled = super.onKeyDown(keyCode, event);
      break;
    case KeyEvent.KEYCODE_BACK:
      // Back is swallowed while an update prompt is up or the intro countdown is running. If the
      // settings menu is open, back only closes it.
      if ((updateShowing) || (this.introCountdown != 0)) {
        break;
      }
      if (this.menuVisible)
      {
        this.menuVisible = false;
        this.settingLayout.setVisibility(View.GONE);
        break;
      }
      // Resets an armed exit that is older than exitInterval. For example, a press 2500 ms after
      // the last one counts as a new first press.
      if ((this.exitArmed) && (System.currentTimeMillis() - this.lastBackPressTime > this.exitInterval))
      {
        this.exitArmed = false;
        this.exitPending = false;
      }
      if ((!this.exitArmed) && (!this.exitPending) && (!this.menuVisible))
      {
        // First press: records the time, shows the click_exit toast and sets both flags.
        this.exitArmed = true;
        this.lastBackPressTime = System.currentTimeMillis();
        this.exitMessage = getString(R.string.click_exit);
        ShareUiHelper.showToast(this, this.exitMessage);
        this.exitPending = true;
        break;
      }
      this.backPressTime = System.currentTimeMillis();
      // a second press within the interval exits, or asks for a rating once per version
      if (this.backPressTime - this.lastBackPressTime <= this.exitInterval)
      {
        this.lastVoteVersion = PrefsUtil.getInt(this, "voteVersion");
        // Exit proceeds only if the rating prompt was already shown and either it was shown for
        // this or a newer version, or AppConfig.voteEveryVersion is false. Otherwise the prompt is
        // shown and its version and flag are saved.
        if ((this.hasShownVote) && ((this.lastVoteVersion >= this.currentVersionCode) || (!AppConfig.voteEveryVersion)))
        {
          // Instead of exiting, the ad page opens when adState is 1, the ad page is enabled and
          // the cached ad image exists.
          if ((ADActivity.adState == 1) && (AppConfig.adPageEnabled) && (this.fileManager.exists("/mkfile/mkadfile/adimg.png")))
          {
            Navigator.openAd(this);
          }
          else
          {
            if (!AppConfig.statsDisabled) {
              new StatsUploadTask(this).execute(new Void[0]);
            }
            // Blocks the UI thread for 500 ms, giving the just-started stats task that long before
            // the process ends.
            try
            {
              Thread.sleep(500L);
            }
            catch (InterruptedException e)
            {
              e.printStackTrace();
            }
            this.fileManager.clearShareFiles();
            System.exit(0);
            Process.killProcess(Process.myPid());
          }
        }
        else
        {
          this.lastVoteVersion = this.currentVersionCode;
          PrefsUtil.putInt(this, "voteVersion", this.lastVoteVersion);
          this.hasShownVote = true;
          PrefsUtil.putBoolean(this, "hasShowVote", this.hasShownVote);
          voteShowing = true;
          this.voteLayout.setVisibility(View.VISIBLE);
        }
      }
      // exitArmed is cleared after the second press, while exitPending stays set until a click
      // clears it.
      this.exitArmed = false;
      break;
    }
    return handled;
  }

  protected void onPause()
  {
    super.onPause();
  }

  protected void onResume()
  {
    super.onResume();
    // Does nothing when banners are off. Otherwise it shows the banner again while ads are
    // enabled, and shows the close button only when a network is connected.
    if (!AppConfig.bannerEnabled) return;
    if (adsEnabled) adView.setVisibility(View.VISIBLE);
    if ((NetworkUtil.isNetworkConnected(this)) && (adsEnabled))
        this.closeAdButton.setVisibility(View.VISIBLE);
  }

  public boolean onTouch(View view, MotionEvent event)
  {
    // Always consumes the event. It passes the event to gestureDetector only when no overlay is up
    // and the intro is over.
    if ((updateShowing) || (voteShowing)) return true;
    if ((!WhatsNewActivity.whatsNewShown) && (this.introCountdown != 0)) return true;
    this.touchedViewId = view.getId();
    this.gestureDetector.onTouchEvent(event);
    return true;
  }

  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
    // Runs on every focus change, including when focus is lost.
    this.loadingAnimation.start();
  }
}
