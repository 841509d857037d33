/*
 * Handles message 1 by posting AddRateViewRunnable to the UI thread once tick is above 3, and only
 * while the activity is not ready.
 */
package cn.velberia.mobilekit;

import android.os.Handler;
import android.os.Message;

final class RateHandler extends Handler {

    final SoundRateActivity activity;

    RateHandler(SoundRateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final synchronized void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (!this.activity.ready && this.activity.tick > 3) {
                    this.activity.runOnUiThread(new AddRateViewRunnable(this));
                }
                break;
        }
    }
}
