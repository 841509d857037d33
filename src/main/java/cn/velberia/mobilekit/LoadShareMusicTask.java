/*
 * Fills the music list. When external storage is mounted, the background step collects files from
 * the storage root into AppConfig.musicFiles. onPostExecute then clears loadRequired, hides the
 * progress, and binds musicAdapter. It also sets a click listener that reaches the activity
 * through this task.
 */
package cn.velberia.mobilekit;

import android.os.Environment;

import cn.velberia.mobilekit.utils.AppConfig;
import cn.velberia.mobilekit.utils.BackgroundTask;

final class LoadShareMusicTask extends BackgroundTask {

  final FastShareActivity activity;

  LoadShareMusicTask(final FastShareActivity a) {
    activity = a;
  }

  @Override
  protected final Object doInBackground(final Object... arg0) {
    // Without mounted storage, nothing is scanned and loadRequired is left as it was.
    if (Environment.getExternalStorageState().equals(
    Environment.MEDIA_MOUNTED)) {
      // The loadRequired flag is set only when the music list starts empty, so an already filled list
      // is rescanned without the flag.
      if (AppConfig.musicFiles.size() == 0) {
        activity.loadRequired = true;
      } else {
        activity.loadRequired = false;
      }
      FastShareActivity.collectFiles(
        activity,
        AppConfig.musicFiles,
        Environment.getExternalStorageDirectory());
    }
    return null;
  }

  @Override
  protected final void onPostExecute(final Object result) {
    activity.loadRequired = false;
    ShareUiHelper.hideProgress(activity);
    activity.musicList.setAdapter(activity.musicAdapter);
    activity.musicList.setOnItemClickListener(
      new ShareFileClickListener(this));
  }
}
