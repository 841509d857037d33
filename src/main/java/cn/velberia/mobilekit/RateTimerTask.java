/*
 * Timer job that increments the activity's tick and then sends message 1 to refreshHandler, so the
 * increment always comes before the send.
 */
package cn.velberia.mobilekit;

import android.os.Message;

import java.util.TimerTask;

final class RateTimerTask extends TimerTask {

    final SoundRateActivity activity;

    RateTimerTask(SoundRateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.tick = this.activity.tick + 1;
        Message msg = new Message();
        msg.what = 1;
        this.activity.refreshHandler.sendMessage(msg);
    }
}
