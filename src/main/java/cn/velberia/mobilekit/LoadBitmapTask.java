/*
 * Captures the activity's screen into shareBitmap off the UI thread. Back on the UI thread, it
 * hides the progress view, clears the pending share-photo flag, resets shotCount, marks the share
 * panel as shown and reveals shareLayout. It then starts BackgroundWorkTask, which reads the
 * shareBitmap set here, so saving always follows capture.
 */
package cn.velberia.mobilekit;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.velberia.mobilekit.utils.BackgroundTask;

final class LoadBitmapTask extends BackgroundTask {

    final SoundDetectionActivity activity;

    LoadBitmapTask(SoundDetectionActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        this.activity.shareBitmap = SoundDetectionActivity.captureScreen(this.activity);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        ShareUiHelper.hideProgress(this.activity);
        SoundDetectionActivity.clearSharePhotoPending(this.activity);
        this.activity.shotCount = 0;
        SoundDetectionActivity.isSharePanelShown = true;
        this.activity.shareLayout.setVisibility(View.VISIBLE);
        // Low-end devices skip the scale-in animation and only get the visibility change.
        if (!this.activity.isLowEnd) {
            Animation sensorScaleInAnimRight = AnimationUtils.loadAnimation(this.activity,
                    R.anim.scale_in);
            this.activity.shareLayout.startAnimation(sensorScaleInAnimRight);
        }
        new BackgroundWorkTask(this.activity).execute(new Void[0]);
    }
}
