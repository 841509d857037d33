/*
 * Timer tick that sends message 1 to the ADActivity handler, so the timer thread hands its work to
 * the thread that handler runs on.
 */
package cn.velberia.mobilekit;

import android.os.Message;

import java.util.TimerTask;

final class AdTimerTask extends TimerTask {
	final ADActivity activity;

	AdTimerTask(ADActivity adActivity) {
		this.activity = adActivity;
	}

	@Override
	public final void run() {
		Message message = new Message();
		message.what = 1;
		activity.handler.sendMessage(message);
	}
}
