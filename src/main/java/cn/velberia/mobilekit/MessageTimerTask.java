package cn.velberia.mobilekit;

import android.os.Message;

import java.util.TimerTask;

/**
 * TimerTask that posts a tick message to the main activity's handler.
 */
final class MessageTimerTask extends TimerTask {
  private final MainActivity activity;

  private MessageTimerTask(final MainActivity activity) {
    this.activity = activity;
  }

  MessageTimerTask(final MainActivity activity, final byte unused) {
    this(activity);
  }

  @Override
  public final void run() {
    final Message message = new Message();
    message.what = 1;
    activity.updateHandler.sendMessage(message);
  }
}
