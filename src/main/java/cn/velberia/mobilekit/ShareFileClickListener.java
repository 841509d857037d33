/*
 * Shares a tapped music file. It asks for a hotspot when none is on, then copies the file into
 * mkfile/mksharefile on the SD card while the progress shows. Once prepareShareFolder succeeds, it
 * starts sharing if a hotspot or Wi-Fi is up, and otherwise opens ShareAdviceActivity. The tapped
 * position indexes AppConfig.musicFiles directly, and the activity is reached through the load
 * task.
 */
package cn.velberia.mobilekit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.velberia.mobilekit.model.FileEntry;
import cn.velberia.mobilekit.utils.AppConfig;
import cn.velberia.mobilekit.utils.NetworkUtil;
import cn.velberia.mobilekit.utils.PrefsUtil;

final class ShareFileClickListener implements AdapterView.OnItemClickListener {

  final LoadShareMusicTask loadTask;

  ShareFileClickListener(final LoadShareMusicTask task) {
    loadTask = task;
  }

  public final void onItemClick(final AdapterView p, final View v,
    final int pos, final long id) {
    if (!FastShareActivity.checkHotspot(loadTask.activity)) {
      FastShareActivity.startHotspotIfNeeded(loadTask.activity);
    }
    final String name = ((FileEntry) AppConfig.musicFiles.get(pos)).getName();
    loadTask.activity.sourcePath = ((FileEntry) AppConfig.musicFiles.get(pos)).getPath();
    // For an entry named song.mp3, this is the SD card path plus /mkfile/mksharefile/song.mp3, the
    // same target passed to copyFile below.
    loadTask.activity.copyPath =
      FastShareActivity.sdCardPath() + "/mkfile/mksharefile/"
        + name;
    ShareUiHelper.showProgress(loadTask.activity);
    loadTask.activity.copyFile(((FileEntry) AppConfig.musicFiles.get(pos)).getPath(),
      FastShareActivity.sdCardPath() + "/mkfile/mksharefile/"
        + name);
    // The server starts only when this check passes; the progress is hidden either way.
    if (loadTask.activity.prepareShareFolder()) {
      // Checked again after the possible hotspot start above, and the result is persisted under
      // isWifiHotspotOn.
      loadTask.activity.hotspotOn =
        FastShareActivity.checkHotspot(loadTask.activity);
      PrefsUtil.putBoolean(loadTask.activity, "isWifiHotspotOn",
        loadTask.activity.hotspotOn);
      if (loadTask.activity.hotspotOn
        || NetworkUtil.isWifiAvailable(loadTask.activity)) {
        FastShareActivity.startSharing(loadTask.activity);
      } else {
        loadTask.activity.startActivity(new Intent(loadTask.activity, ShareAdviceActivity.class));
      }
    }
    ShareUiHelper.hideProgress(loadTask.activity);
  }
}
