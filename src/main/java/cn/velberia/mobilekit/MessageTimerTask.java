package cn.velberia.mobilekit;

import android.os.Message;

import java.util.TimerTask;

/**
 * TimerTask that posts a tick message to the main activity's handler.
 */
final class MessageTimerTask extends TimerTask {
  private final MainActivity activity;

  MessageTimerTask(final MainActivity activity) {
    this.activity = activity;
  }

  /**
   * Posts what=1 to tickHandler instead of touching the activity from the timer thread.
   */
  @Override
  public final void run() {
    final Message message = new Message();
    message.what = 1;
    activity.tickHandler.sendMessage(message);
  }
}
