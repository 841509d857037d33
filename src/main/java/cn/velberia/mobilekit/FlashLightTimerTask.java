/*
 * Each Timer tick advances the activity's state counter, then posts a what 1 message so
 * FlashLightHandler reacts to the new value.
 */
package cn.velberia.mobilekit;

import android.os.Message;

import java.util.TimerTask;

final class FlashLightTimerTask extends TimerTask {

  final FlashLightActivity activity;

  FlashLightTimerTask(final FlashLightActivity a) {
    activity = a;
  }

  @Override
  public final void run() {
    activity.state++;
    final Message message = new Message();
    message.what = 1;
    activity.handler.sendMessage(message);
  }
}
