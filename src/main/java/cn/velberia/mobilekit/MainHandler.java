package cn.velberia.mobilekit;

import android.os.Handler;
import android.os.Message;

import cn.velberia.mobilekit.utils.PrefsUtil;

/**
 * Counts introCountdown down by one per tick and, when it reaches 0, marks the what's new screen as
 * shown, so the next start skips it.
 */
final class MainHandler extends Handler {

  final MainActivity activity;

  MainHandler(final MainActivity a) {
    activity = a;
  }

  @Override
  public final synchronized void handleMessage(final Message msg) {
    switch (msg.what) {
      case 1:
        if (activity.introCountdown > 0) {
          activity.introCountdown--;
        } else if (activity.introCountdown == 0) {
          WhatsNewActivity.whatsNewShown = true;
          PrefsUtil.putBoolean(activity, "isShowWhatsNew",
            WhatsNewActivity.whatsNewShown);
        }
        break;
      default:
        break;
    }
  }
}
