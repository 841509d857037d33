/*
 * Timer job that sends message 1 to the activity's uiHandler on each run, moving the work from the
 * timer thread to that handler.
 */
package cn.velberia.mobilekit;

import android.os.Message;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {

    final SoundDetectionActivity activity;

    RefreshTimerTask(SoundDetectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Message msg = new Message();
        msg.what = 1;
        this.activity.uiHandler.sendMessage(msg);
    }
}
