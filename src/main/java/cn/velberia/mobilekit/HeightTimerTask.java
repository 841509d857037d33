/*
 * Each Timer tick posts a what 1 message so HeightHandler reapplies the input length on the
 * handler's thread.
 */
package cn.velberia.mobilekit;

import android.os.Message;

import java.util.TimerTask;

final class HeightTimerTask extends TimerTask {

  final HeightActivity activity;

  HeightTimerTask(final HeightActivity a) {
    activity = a;
  }

  @Override
  public final void run() {
    final Message message = new Message();
    message.what = 1;
    activity.handler.sendMessage(message);
  }
}
