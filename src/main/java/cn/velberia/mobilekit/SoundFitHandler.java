/*
 * Handles message 1 by posting SoundFitHandlerRunnable to the UI thread while countdown is above
 * 0. Other message codes, and a countdown of 0 or less, do nothing.
 */
package cn.velberia.mobilekit;

import android.os.Handler;
import android.os.Message;

final class SoundFitHandler extends Handler {

    final SoundFitActivity activity;

    SoundFitHandler(SoundFitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final synchronized void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (this.activity.countdown > 0) {
                    this.activity.runOnUiThread(new SoundFitHandlerRunnable(this));
                }
                break;
        }
    }
}
