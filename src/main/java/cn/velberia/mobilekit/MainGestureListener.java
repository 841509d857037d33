/*
 * Gesture listener for the main screen. A leftward fling opens the ad page, and a single tap, once
 * the intro is done, launches the tool matching activity.touchedViewId. Each launch bumps its own
 * slot, 1 to 6, of AppConfig.operationCounts for the stats upload, marks MainActivity.mainActive
 * and closes the settings menu. Every boolean callback returns false.
 */
package cn.velberia.mobilekit;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.velberia.mobilekit.utils.AppConfig;

/**
 * The SimpleOnGestureListener to respond to user dragging main interface finger gesture.
 */
final class MainGestureListener extends GestureDetector.SimpleOnGestureListener {
  private final MainActivity activity;

  MainGestureListener(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onDoubleTap(final MotionEvent e) {
    return false;
  }

  @Override
  public final boolean onDoubleTapEvent(final MotionEvent e) {
    return false;
  }

  @Override
  public final boolean onDown(final MotionEvent e) {
    return false;
  }

  @Override
  public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
    // Swiping left opens the ad page
    final float diff = 10.0f;
    // The fling acts only while AppConfig.adPageEnabled is set and only when adimg.png, the file
    // AdFetchTask saves, exists, so no swipe works before a first ad image has been downloaded.
    if (AppConfig.adPageEnabled) {
      final float mY = e2.getY();
      final float mX = e1.getX();
      final float nY = e1.getY();
      final float nX = e2.getX();
      // Only horizontal distance counts: the start x minus the end x must exceed 10, so a fling
      // from x 300 to x 280 (difference 20) opens the page, while velocity and vertical travel are
      // ignored.
      if (mX - nX > diff) {
        // Only when the ad image exists
        if (activity.fileManager.exists("/mkfile/mkadfile/adimg.png")) {
          ADActivity.adState = 2;
          Navigator.openAd(MainActivity.instance);
          activity.overridePendingTransition(R.anim.out_to_left, R.anim.in_from_right);
        }
      }
    }
    return false;
  }

  @Override
  public final void onLongPress(final MotionEvent e) {
  }

  @Override
  public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
    return false;
  }

  @Override
  public final void onShowPress(final MotionEvent e) {
  }

  @Override
  public final boolean onSingleTapConfirmed(final MotionEvent e) {
    return false;
  }

  @Override
  public final boolean onSingleTapUp(final MotionEvent e) {
    // Taps are ignored until the what's-new page has been shown or the intro countdown reaches 0;
    // a tap on an unlisted view id falls to default and only clears the pending exit.
    if (WhatsNewActivity.whatsNewShown || activity.introCountdown == 0) {
      MainActivity.clearExitPending(activity);
      switch (activity.touchedViewId) {
        case R.id.menu_item_0:
          // Slots 1 to 6 count taps per menu item; StatsUploadTask sends each non-zero slot as
          // index_count.
          ++AppConfig.operationCounts[1];
          activity.startActivity(new Intent(activity, AngleActivity.class));
          activity.finish();
          MainActivity.mainActive = true;
          activity.closeSettingMenu();
          break;
        case R.id.menu_item_1:
          ++AppConfig.operationCounts[2];
          // QR Function
          activity.startActivity(new Intent(activity, CaptureActivity.class));
          activity.finish();
          MainActivity.mainActive = true;
          activity.closeSettingMenu();
          break;
        case R.id.menu_item_2:
          ++AppConfig.operationCounts[3];
          // Unlike the other items, this one opens through Navigator and does not finish the main
          // activity here.
          Navigator.openSoundFit(activity);
          MainActivity.mainActive = true;
          activity.closeSettingMenu();
          break;
        case R.id.menu_item_3:
          ++AppConfig.operationCounts[4];
          activity.fileManager.clearShareFiles();
          // Fast Share
          activity.startActivity(new Intent(activity, FastShareActivity.class));
          activity.finish();
          MainActivity.mainActive = true;
          activity.closeSettingMenu();
          break;
        case R.id.menu_item_4:
          ++AppConfig.operationCounts[5];
          // WiFi Hotspot
          activity.startActivity(new Intent(activity, WifiHotspotActivity.class));
          activity.finish();
          MainActivity.mainActive = true;
          activity.closeSettingMenu();
          break;
        case R.id.menu_item_5:
          ++AppConfig.operationCounts[6];
          // Flash Light
          activity.startActivity(new Intent(activity, FlashLightActivity.class));
          activity.finish();
          MainActivity.mainActive = true;
          activity.closeSettingMenu();
          break;
        default:
          break;
      }
    }
    return false;
  }
}
