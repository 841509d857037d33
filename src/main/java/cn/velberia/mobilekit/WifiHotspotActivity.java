/*
 * Controls a Wi-Fi hotspot from one screen. Tapping the background starts it with a default name
 * and generated password, or stops it; tapping the name and password panel opens a dialog to
 * change them. hotspotStarted, hotspotOn and the shared name and password are loaded from
 * PrefsUtil in onCreate and onResume, and saved in onPause, onDestroy and touch handlers. A stored
 * wifiLinkedCode that differs from HotspotManager.getLinkedCode() forces hotspotOn off. Dialog
 * buttons and animations report back through helper listener classes, and a Timer runs a
 * WifiRefreshTask once 500 ms after creation.
 */
package cn.velberia.mobilekit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velberia.mobilekit.utils.PrefsUtil;
import cn.velberia.mobilekit.wifi.HotspotManager;

import java.util.Timer;

public class WifiHotspotActivity extends BaseActivity implements
        View.OnTouchListener {
    /**
     * Each flag is set once the user dismisses the matching intro image. They are saved as
     * showWifiIntro0 and showWifiIntro1, so the images stay hidden on later visits.
     */
    boolean intro0Shown = false;
    boolean intro1Shown = false;
    TextView createText;
    TextView ssidText;
    TextView pwdText;
    ImageView wifiAni0;
    ImageView wifiAni1;
    private ImageView intro0View;
    ImageView intro1View;
    ImageView wifiAniOut;
    ImageView wifiAniIn;
    ImageView wifiBack;
    Animation fadeOutAnim;
    Animation fadeInAnim;
    Animation roundAnim;
    private RelativeLayout wifiBg;
    private ImageView wifiAni2;
    /**
     * Name used whenever a background tap starts the hotspot; it replaces any name left in
     * sharedSsid.
     */
    private String defaultSsid = "NanRenBiBei";
    /**
     * Generated once per activity instance, so repeated start taps on the same screen reuse one
     * password.
     */
    private String defaultPassword = HotspotManager.newPassword();

    /**
     * Static name and password that the panel shows and that are saved as shareApName and
     * shareApPwd.
     */
    public static String sharedSsid = "";
    public static String sharedPassword = "";
    public static int linkedCode;

    private Context appContext = null;
    /**
     * hotspotStarted is loaded from isHotspotStart, set by a start tap and cleared by stopHotspot.
     * hotspotRunning is set in onResume when the hotspot is on. hotspotOn, saved as
     * isWifiHotspotOn, is forced false when the linked code no longer matches.
     */
    boolean hotspotStarted = false;
    boolean hotspotRunning = false;
    public static boolean hotspotOn = false;
    public HotspotManager hotspotManager;

    int touchState = 0;
    final int bufferSize = 256;

    AnimationDrawable hotspotFrames;

    /**
     * Together with changeDialog.isShowing(), this stops a second dialog from opening. It is
     * cleared by clearDialogOpen and by any non-back key.
     */
    boolean dialogOpen = false;
    Dialog changeDialog;
    String ssidInput;
    String pwdInput;

    /**
     * Daemon timer created in onCreate and cancelled in onDestroy; it runs refreshTask once.
     */
    private Timer refreshTimer;
    private WifiRefreshTask refreshTask;
    Handler uiHandler;
    LinearLayout wifiLayout;
    AnimationSet roundAnimSet;
    ScaleAnimation scaleAnim;
    TranslateAnimation slideAnim;
    AlphaAnimation alphaAnim;

    /**
     * Closes the hotspot and puts the screen in its off state: flags and touchState are reset, the
     * frame animation is rewound to its first frame and stopped, the panel and texts are hidden,
     * and the off background is restored. It leaves hotspotOn alone, so callers that need it off
     * set it themselves.
     */
    final void stopHotspot() {
        HotspotManager.closeHotspot(this);
        hotspotStarted = false;
        hotspotRunning = false;
        touchState = 0;
        hotspotFrames.selectDrawable(0);
        hotspotFrames.stop();
        wifiAni0.setVisibility(View.INVISIBLE);
        wifiAni1.setVisibility(View.INVISIBLE);
        createText.setVisibility(View.INVISIBLE);
        ssidText.setVisibility(View.INVISIBLE);
        pwdText.setVisibility(View.INVISIBLE);
        wifiLayout.setVisibility(View.INVISIBLE);
        wifiBack.setImageResource(R.drawable.wifiback0);
    }

    private void startRoundAnimation() {
        // A new WifiRoundAnimListener is attached on each call before the rotation starts on
        // wifiAniOut.
        roundAnim.setAnimationListener(new WifiRoundAnimListener(this));
        wifiAniOut.startAnimation(roundAnim);
    }

    static void clearDialogOpen(WifiHotspotActivity activity) {
        activity.dialogOpen = false;
    }

    // Validates the entered name and password, showing a message on failure
    static boolean isInputValid(WifiHotspotActivity activity) {
        // Checks run in order and stop at the first failure, each with its own toast: the name has
        // a space, the name is empty, the password is under 8 characters, or the password has a
        // space. For example, name "ab" with password "1234567" fails the length check.
        boolean valid = false;
        if (activity.ssidInput.contains(" ")) {
            ShareUiHelper.showToast(activity, "\u540d\u79f0\u4e0d\u80fd\u5305\u542b\u7a7a\u683c");
        } else if (activity.ssidInput.equals("")) {
            ShareUiHelper.showToast(activity, "\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a");
        } else if (activity.pwdInput.length() < 8) {
            ShareUiHelper.showToast(activity, "\u5bc6\u7801\u4e0d\u80fd\u5c0f\u4e8e8\u4f4d");
        } else if (activity.pwdInput.contains(" ")) {
            ShareUiHelper.showToast(activity, "\u5bc6\u7801\u4e0d\u80fd\u5305\u542b\u7a7a\u683c");
        } else {
            valid = true;
        }
        return valid;
    }

    public final void startResultTimer() {
        // Each call makes its own Timer, whose WifiHotspotTimerTask first runs after 1 ms and then
        // every 100 ms.
        Timer timer = new Timer();
        timer.schedule(new WifiHotspotTimerTask(this), 1, 100);
    }

    public final void playIntroAnimation() {
        // Animations are reloaded on each call with fresh listeners; wifiAni0 is made visible and
        // fades out while wifiAni1 fades in.
        fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fadeout);
        fadeOutAnim.setAnimationListener(new WifiFadeOutListener(this));
        wifiAni0.setVisibility(View.VISIBLE);
        wifiAni0.startAnimation(fadeOutAnim);
        fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fadein);
        fadeInAnim.setAnimationListener(new WifiFadeInListener(this));
        wifiAni1.startAnimation(fadeInAnim);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intro flags and hotspot state are read first, because the view setup below depends
        // on them.
        intro0Shown = PrefsUtil.getBoolean(
                this, "showWifiIntro0");
        intro1Shown = PrefsUtil.getBoolean(
                this, "showWifiIntro1");
        appContext = this;
        hotspotStarted = PrefsUtil.getBoolean(this, "isHotspotStart");
        hotspotOn = PrefsUtil.getBoolean(
                this, "isWifiHotspotOn");
        // The manager is made once per instance; the linked code checks here and in onResume need
        // it.
        if (hotspotManager == null) {
            hotspotManager = new HotspotManager(appContext);
        }
        setContentView(R.layout.wifihotspot);
        wifiLayout = (LinearLayout) findViewById(R.id.wifilayout);
        wifiLayout.setOnTouchListener(this);
        wifiBg = (RelativeLayout) findViewById(R.id.wifibg);
        wifiBg.setOnTouchListener(this);
        wifiBack = (ImageView) findViewById(R.id.wifiback);
        wifiAniOut = (ImageView) findViewById(R.id.wifiani_out);
        wifiAniIn = (ImageView) findViewById(R.id.wifiani_in);
        wifiAni0 = (ImageView) findViewById(R.id.wifiani0);
        wifiAni1 = (ImageView) findViewById(R.id.wifiani1);
        wifiAni2 = (ImageView) findViewById(R.id.wifiani2);
        // The frames come from wifiAni2's background, which must be an AnimationDrawable. Start
        // taps and onResume start it, and stopHotspot rewinds it.
        hotspotFrames = (AnimationDrawable) wifiAni2.getBackground();
        intro0View = (ImageView) findViewById(R.id.intro0);
        intro1View = (ImageView) findViewById(R.id.intro1);
        intro0View.setOnTouchListener(this);
        intro1View.setOnTouchListener(this);
        if (intro0Shown) {
            intro0View.setVisibility(View.INVISIBLE);
        }
        if (intro1Shown) {
            intro1View.setVisibility(View.INVISIBLE);
        }
        roundAnim = AnimationUtils.loadAnimation(this, R.anim.wifiround);
        // A linear interpolator keeps the rotation at constant speed instead of the default
        // easing.
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        roundAnim.setInterpolator(linearInterpolator);
        createText = (TextView) findViewById(R.id.wificreate);
        ssidText = (TextView) findViewById(R.id.wifissid);
        pwdText = (TextView) findViewById(R.id.wifipwd);
        // When the stored linked code differs from the manager's current one, the saved on state
        // is dropped: hotspotOn is cleared and saved.
        if (PrefsUtil.getInt(
                this, "wifiLinkedCode") != hotspotManager.getLinkedCode()) {
            this.hotspotOn = false;
            PrefsUtil.putBoolean(
                    this, "isWifiHotspotOn", hotspotOn);
        }
        // With the hotspot on, the saved name and password fill the panel, and the second intro
        // image shows unless it was already dismissed.
        if (hotspotOn) {
            sharedSsid = PrefsUtil.getString(
                    this, "shareApName");
            sharedPassword = PrefsUtil.getString(this,
                    "shareApPwd");
            createText.setText(WifiHotspotActivity.this
                    .getString(R.string.wificreate));
            ssidText.setText("\u540D\u79F0:  " + sharedSsid);
            pwdText.setText("\u5BC6\u7801:  " + sharedPassword);
            wifiLayout.setVisibility(View.VISIBLE);
            createText.setVisibility(View.VISIBLE);
            ssidText.setVisibility(View.VISIBLE);
            pwdText.setVisibility(View.VISIBLE);
            if (!this.intro1Shown) {
                intro1View.setVisibility(View.VISIBLE);
            }
        } else {
            wifiLayout.setVisibility(View.INVISIBLE);
            createText.setVisibility(View.INVISIBLE);
            ssidText.setVisibility(View.INVISIBLE);
            pwdText.setVisibility(View.INVISIBLE);
        }
        uiHandler = new WifiHotspotHandler(this);
        refreshTimer = new Timer(true);
        // The timer is never null here. Any earlier task is cancelled before a new WifiRefreshTask
        // is scheduled once after 500 ms.
        if (refreshTimer != null) {
            if (refreshTask != null) {
                refreshTask.cancel();
            }
            refreshTask = new WifiRefreshTask(this);
            refreshTimer.schedule(refreshTask, 500);
        }
    }

    public void onDestroy() {
        // Saves the same state as onPause plus both intro flags, then cancels the refresh timer.
        super.onDestroy();
        PrefsUtil.putBoolean(this, "isHotspotStart", hotspotStarted);
        PrefsUtil.putBoolean(this, "isWifiHotspotOn",
                hotspotOn);
        PrefsUtil
                .putString(this, "shareApName", sharedSsid);
        PrefsUtil
                .putString(this, "shareApPwd", sharedPassword);
        PrefsUtil.putBoolean(this, "showWifiIntro0", intro0Shown);
        PrefsUtil.putBoolean(this, "showWifiIntro1", intro1Shown);
        refreshTimer.cancel();
        System.gc();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = true;
        // Both back branches open the main screen; other keys clear dialogOpen before the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !MainActivity.mainActive) {
            Navigator.openMain(this);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            Navigator.openMain(this);
        } else {
            dialogOpen = false;
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    public void onPause() {
        // The intro flags are not saved here; touches and onDestroy save them.
        super.onPause();
        PrefsUtil.putBoolean(this, "isHotspotStart", hotspotStarted);
        PrefsUtil.putBoolean(this, "isWifiHotspotOn",
                hotspotOn);
        PrefsUtil
                .putString(this, "shareApName", sharedSsid);
        PrefsUtil
                .putString(this, "shareApPwd", sharedPassword);
    }

    public void onResume() {
        super.onResume();
        // State is reloaded and the linked code checked again on every resume, as in onCreate.
        hotspotStarted = PrefsUtil.getBoolean(this, "isHotspotStart");
        hotspotOn = PrefsUtil.getBoolean(
                this, "isWifiHotspotOn");
        if (PrefsUtil.getInt(
                this, "wifiLinkedCode") != hotspotManager.getLinkedCode()) {
            this.hotspotOn = false;
            PrefsUtil.putBoolean(
                    this, "isWifiHotspotOn", hotspotOn);
        }
        // When on, the screen shows its running look with the saved name and password, hides the
        // rotating rings and starts the intro animation and frames. When off, stopHotspot runs,
        // which also calls HotspotManager.closeHotspot, and the rotating animation restarts.
        if (hotspotOn) {
            hotspotRunning = true;
            sharedSsid = PrefsUtil.getString(
                    this, "shareApName");
            sharedPassword = PrefsUtil.getString(this,
                    "shareApPwd");
            createText.setText(WifiHotspotActivity.this
                    .getString(R.string.wificreate));
            ssidText.setText("\u540D\u79F0:  " + sharedSsid);
            pwdText.setText("\u5BC6\u7801:  " + sharedPassword);
            wifiLayout.setVisibility(View.VISIBLE);
            createText.setVisibility(View.VISIBLE);
            ssidText.setVisibility(View.VISIBLE);
            pwdText.setVisibility(View.VISIBLE);
            wifiAniOut.setVisibility(View.INVISIBLE);
            wifiAniIn.setVisibility(View.INVISIBLE);
            wifiBack.setImageResource(R.drawable.wifiback1);
            playIntroAnimation();
            hotspotFrames.start();
        } else {
            stopHotspot();
            wifiAniOut.setVisibility(View.VISIBLE);
            wifiAniIn.setVisibility(View.VISIBLE);
            wifiAniOut.setAnimation(roundAnim);
            PrefsUtil.putBoolean(this, "isWifiHotspotOn",
                    hotspotOn);
            startRoundAnimation();
        }
    }

    // 探测手指触屏幕的事件
    public boolean onTouch(View v, MotionEvent ev) {
        // Only down and up are handled. Returning true for every event, down included, is what
        // lets each view receive its up event.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (v.getId() == R.id.wifibg && !hotspotStarted) {

                } else if (v.getId() == R.id.wifibg) {
                }
                break;
            case MotionEvent.ACTION_UP:
                // A background tap while off and not started uses the default name and password,
                // opens the hotspot, switches the screen to its running look and hides both intro
                // images.
                if (v.getId() == R.id.wifibg && !hotspotOn && !hotspotStarted) {
                    sharedSsid = defaultSsid;
                    sharedPassword = defaultPassword;
                    hotspotManager.openHotspot(sharedSsid, sharedPassword);
                    hotspotStarted = true;
                    wifiAniOut.clearAnimation();
                    wifiAniOut.setVisibility(View.INVISIBLE);
                    wifiAniIn.setVisibility(View.INVISIBLE);
                    playIntroAnimation();
                    hotspotFrames.start();
                    wifiBack.setImageResource(R.drawable.wifiback1);
                    intro0View.setVisibility(View.INVISIBLE);
                    intro1View.setVisibility(View.INVISIBLE);
                } else if (v.getId() == R.id.wifibg
                        && (hotspotStarted || hotspotOn)) {
                    stopHotspot();
                    hotspotOn = false;
                    wifiAniOut.setVisibility(View.VISIBLE);
                    wifiAniIn.setVisibility(View.VISIBLE);
                    wifiAniOut.setAnimation(roundAnim);
                    PrefsUtil.putBoolean(this, "isWifiHotspotOn",
                            hotspotOn);
                    startRoundAnimation();
                    intro1View.setVisibility(View.INVISIBLE);
                    intro0Shown = true;
                    PrefsUtil.putBoolean(this, "showWifiIntro0",
                            intro0Shown);
                } else if (v.getId() == R.id.wifilayout) {
                    // A tap on the panel while its dialog is still showing is ignored.
                    if (dialogOpen && changeDialog.isShowing()) {
                        break;
                    }
                    dialogOpen = true;
                    changeDialog = new Dialog(this, R.style.WifiChangeDialog);
                    changeDialog.setContentView( R.layout.dialog_changewifi );
                    changeDialog.show();
                    Window dw = changeDialog.getWindow();
                    final EditText ssidEdit = (EditText) dw
                            .findViewById(R.id.ssidinput);
                    final EditText pwdEdit = (EditText) dw
                            .findViewById(R.id.pwdinput);
                    // The name field is prefilled with the current shared name.
                    ssidEdit.setText(sharedSsid);
                    ssidEdit.setOnTouchListener(new ClearTextOnTouchListener(
                            this, ssidEdit));
                    pwdEdit.setOnTouchListener(new RestoreTextOnTouchListener(
                            this, ssidEdit));
                    TextView btnCancel = (TextView) dw
                            .findViewById(R.id.btn_cancel);
                    btnCancel.setOnClickListener(new CancelHotspotClickListener(
                            this));
                    TextView btnOK = (TextView) dw.findViewById(R.id.btn_ok);
                    // OK gets both fields; cancel gets only the activity.
                    btnOK.setOnClickListener(new StartHotspotClickListener(
                            this, ssidEdit, pwdEdit));
                    // Opening the dialog counts as having seen the second intro, and this is saved
                    // at once.
                    intro1View.setVisibility(View.INVISIBLE);
                    intro1Shown = true;
                    PrefsUtil.putBoolean(this, "showWifiIntro1",
                            intro1Shown);
                } else if (v.getId() == intro0View.getId()) {
                    // Tapping an intro image hides it and saves that it was seen.
                    intro0View.setVisibility(View.INVISIBLE);
                    intro0Shown = true;
                    PrefsUtil.putBoolean(this, "showWifiIntro0",
                            intro0Shown);
                } else if (v.getId() == intro1View.getId()) {
                    intro1View.setVisibility(View.INVISIBLE);
                    intro1Shown = true;
                    PrefsUtil.putBoolean(this, "showWifiIntro1",
                            intro1Shown);
                }
                break;
        }
        return true;
    }
}
