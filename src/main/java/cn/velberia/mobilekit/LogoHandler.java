/*
 * Works with LogoTimerTask, which bumps LogoActivity.counter and posts what 1 on each tick; this
 * handler checks the count and makes the switch.
 */
package cn.velberia.mobilekit;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Leaves the logo screen for the entry screen, WhatsNewActivity, once the counter reaches 50.
 */
final class LogoHandler extends Handler {

  final LogoActivity activity;

  Boolean started;

  LogoHandler(final LogoActivity a) {
    started = false;
    activity = a;
  }

  @Override
  public final synchronized void handleMessage(final Message msg) {
    // The timer may keep posting after the switch, so the started flag prevents a second launch.
    if (!started) {
      switch (msg.what) {
        case 1:
          // Using >= still fires when a tick is handled late and the counter has already passed
          // 50.
          if (activity.counter >= 50) {
            started = true;
            final Intent intent = new Intent();
            intent.setClass(activity, WhatsNewActivity.class);
            intent.setFlags(
              Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.finish();
          }
          break;
        default:
          break;
      }
    }
  }
}
