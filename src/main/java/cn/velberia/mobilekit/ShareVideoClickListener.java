/*
 * Starts sending a tapped video. It records the video's path and a copy path in mkfile/mksharefile
 * named after the item's title, then makes a square thumbnail. It then shows the progress and runs
 * a BatchSendTask for the activity; the progress is not hidden in this method.
 */
package cn.velberia.mobilekit;

import android.view.View;
import android.widget.AdapterView;

import cn.velberia.mobilekit.model.MediaItem;
import cn.velberia.mobilekit.utils.AppConfig;

final class ShareVideoClickListener implements AdapterView.OnItemClickListener {

  final LoadShareVideosTask loadTask;

  ShareVideoClickListener(final LoadShareVideosTask task) {
    loadTask = task;
  }

  public final void onItemClick(final AdapterView p, final View v,
    final int pos, final long id) {
    // The copy is named by the item's title, not by the source file's name.
    final String name = ((MediaItem) AppConfig.videoItems.get(pos)).getTitle();
    loadTask.activity.sourcePath =
      ((MediaItem) AppConfig.videoItems.get(pos)).getPath();
    loadTask.activity.copyPath =
      FastShareActivity.sdCardPath() + "/mkfile/mksharefile/"
        + name;
    // Both sides are a fifth of AppConfig.screenWidth, so a value of 500 gives a 100 by 100
    // thumbnail.
    loadTask.activity.thumbnail =
      FastShareActivity.createVideoThumbnail(
        loadTask.activity.sourcePath, AppConfig.screenWidth / 5,
        AppConfig.screenWidth / 5);
    ShareUiHelper.showProgress(loadTask.activity);
    new BatchSendTask(loadTask.activity).execute(new Void[0]);
  }
}
