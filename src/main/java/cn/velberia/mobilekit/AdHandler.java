package cn.velberia.mobilekit;

import android.os.Handler;
import android.os.Message;

/**
 * Drives the ad screen countdown from messages with what == 1.
 */
final class AdHandler extends Handler {
    final ADActivity activity;

    AdHandler(ADActivity activity) {
        super();
        this.activity = activity;
    }

    // Counts down on each tick and opens the main screen once when it reaches zero
    public final synchronized void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // If the ad is no longer showing, the countdown is forced to zero and the main
                // screen is opened, once: a page that is already finishing has left for it.
                if (!this.activity.showing && !this.activity.isFinishing()) {
                    this.activity.countdown = 0;
                    Navigator.openMain(activity);
                }
                if (this.activity.countdown > 0) {
                    this.activity.countdown--;
                } else if (this.activity.countdown == 0) {
                    // adState moves from 0 to 1 here, so the zero branch opens the main screen at
                    // most once while it stays 1; a page that is already finishing has left for it.
                    if ( ( ADActivity.adState == 0 ) && !this.activity.isFinishing() ) {
                        ADActivity.adState = 1;
                        Navigator.openMain(activity);
                    }
                }
        }
    }
}
