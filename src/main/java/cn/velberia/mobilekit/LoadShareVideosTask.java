/*
 * Loads the video list. FastShareActivity.loadVideos runs in the background only when external
 * storage is mounted. onPostExecute hides the progress and binds a new ShareMediaAdapter over
 * AppConfig.videoItems. It also sets a ShareVideoClickListener that reaches the activity through
 * this task.
 */
package cn.velberia.mobilekit;

import android.os.Environment;

import cn.velberia.mobilekit.utils.AppConfig;
import cn.velberia.mobilekit.utils.BackgroundTask;

/**
 * Scans for images on a background thread, then fills the video list from AppConfig.videoItems.
 */
final class LoadShareVideosTask extends BackgroundTask {

  final FastShareActivity activity;

  LoadShareVideosTask(final FastShareActivity a) {
    activity = a;
  }

  @Override
  protected final Object doInBackground(final Object... arg0) {
    if (Environment.getExternalStorageState().equals(
    Environment.MEDIA_MOUNTED)) {
      FastShareActivity.loadVideos(activity);
    }
    return null;
  }

  @Override
  protected final void onPostExecute(final Object result) {
    ShareUiHelper.hideProgress(activity);
    // The activity serves both as the adapter's owner and as its inflating context.
    activity.videoList.setAdapter(new ShareMediaAdapter(activity,
      AppConfig.videoItems, activity));
    activity.videoList.setOnItemClickListener(
      new ShareVideoClickListener(this));
  }
}
