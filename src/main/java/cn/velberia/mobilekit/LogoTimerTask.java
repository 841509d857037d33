/*
 * Each Timer tick adds one to LogoActivity.counter, then posts what 1 so LogoHandler checks the
 * count.
 */
package cn.velberia.mobilekit;

import android.os.Message;

import java.util.TimerTask;

final class LogoTimerTask extends TimerTask {

  final LogoActivity activity;

  LogoTimerTask(final LogoActivity a) {
    activity = a;
  }

  @Override
  public final void run() {
    activity.counter++;
    final Message message = new Message();
    message.what = 1;
    activity.handler.sendMessage(message);
  }
}
