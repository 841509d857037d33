package cn.velberia.mobilekit;

import cn.velberia.mobilekit.utils.BackgroundTask;

/**
 * Passes shareBitmap and currentPhotoPath to saveBitmap off the UI thread; nothing runs on
 * completion. Expects shareBitmap to be set beforehand.
 */
final class BackgroundWorkTask extends BackgroundTask {

    final SoundDetectionActivity activity;

    BackgroundWorkTask(SoundDetectionActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        SoundDetectionActivity.saveBitmap(this.activity.shareBitmap,
                this.activity.currentPhotoPath);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
    }
}
