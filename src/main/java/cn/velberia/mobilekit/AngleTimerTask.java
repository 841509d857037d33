/*
 * Timer tick for the angle tool: it raises the activity's tick count, stopping at 100, and sends
 * message 1 to AngleHandler, which uses the count to delay adding the view.
 */
package cn.velberia.mobilekit;

import android.os.Message;

import java.util.TimerTask;

final class AngleTimerTask extends TimerTask {
	final AngleActivity activity;

	AngleTimerTask(AngleActivity angleActivity) {
		this.activity = angleActivity;
	}

	@Override
	public final void run() {
		if (this.activity.tick < 100) {
			this.activity.tick = 1 + this.activity.tick;
		}
		Message message = new Message();
		message.what = 1;
		this.activity.handler.sendMessage(message);
	}
}
