/*
 * Handler for CompassActivity that accepts message 1 and takes no action for it or for any other
 * message.
 */
package cn.velberia.mobilekit;

import android.os.Handler;
import android.os.Message;

final class CompassHandler extends Handler {
	
	final CompassActivity activity;

	CompassHandler(CompassActivity compassActivity) {
		this.activity = compassActivity;
	}

	@Override
	public final synchronized void handleMessage(Message message) {
		switch (message.what) {
			case 1:
				break;
		}
	}
}
