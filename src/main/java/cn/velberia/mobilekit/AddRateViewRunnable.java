/*
 * Builds the sound-rate display on the UI thread. It wraps the activity's meterView, created on
 * first use, in a new RelativeLayout, adds that to the soundratelayout view, then calls markReady.
 * Both layout params use -1 (MATCH_PARENT) for width and height.
 */
package cn.velberia.mobilekit;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.velberia.mobilekit.view.SoundRateView;

final class AddRateViewRunnable implements Runnable {

    final RateHandler handler;

    AddRateViewRunnable(RateHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        ViewGroup.LayoutParams layoutParamsFF = new ViewGroup.LayoutParams(-1, -1);
        ViewGroup.LayoutParams layoutParamsWW = new ViewGroup.LayoutParams(-1, -1);
        RelativeLayout mainGraphView = (RelativeLayout) this.handler.activity
                .findViewById(R.id.soundratelayout);
        RelativeLayout container = new RelativeLayout(this.handler.activity);
        // meterView is created only when absent, so an existing one is reused.
        if (this.handler.activity.meterView == null) {
            this.handler.activity.meterView = new SoundRateView(this.handler.activity);
        }
        container.addView(this.handler.activity.meterView, layoutParamsWW);
        mainGraphView.addView(container, layoutParamsFF);
        this.handler.activity.markReady();
    }
}
