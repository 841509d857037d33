/*
 * Receives HeightTimerTask's what 1 ticks and calls HeightActivity.applyInputLength on the
 * handler's thread; other message codes are ignored.
 */
package cn.velberia.mobilekit;

import android.os.Handler;
import android.os.Message;

final class HeightHandler extends Handler {

  final HeightActivity activity;

  HeightHandler(final HeightActivity a) {
    activity = a;
  }

  @Override
  public final synchronized void handleMessage(final Message msg) {
    switch (msg.what) {
      case 1:
        HeightActivity.applyInputLength(activity);
        break;
      default:
        break;
    }
  }
}
