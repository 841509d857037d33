/*
 * Tap handler for the fast-share app grid, attached by FastShareListTask after the list loads. For
 * the tapped position it sets the activity's source APK path, copy path on the SD card, icon
 * thumbnail and app name, then shows progress and starts a BatchSendTask, the same steps
 * FastShareInitTask takes for this app itself.
 */
package cn.velberia.mobilekit;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import cn.velberia.mobilekit.model.AppInfo;
import cn.velberia.mobilekit.utils.AppConfig;

import java.io.File;

final class FastShareItemClickListener implements AdapterView.OnItemClickListener {
    final FastShareListTask task;

    FastShareItemClickListener(FastShareListTask task) {
        this.task = task;
    }

    public final void onItemClick(AdapterView parent, View view, int position,
            long id) {
        // Position indexes both AppConfig.installedApps and appIcons, so the two lists must stay in
        // the same order.
        String appFileName = new File(((AppInfo) AppConfig.installedApps
                .get(position)).getApkPath()).getName();
        this.task.activity.sourcePath = ((AppInfo) AppConfig.installedApps
                .get(position)).getApkPath();
        // For an APK at /data/app/a.apk, the copy path is sdCardPath() followed by
        // /mkfile/mksharefile/a.apk.
        this.task.activity.copyPath = FastShareActivity.sdCardPath()
                + "/mkfile/mksharefile/" + appFileName;
        this.task.activity.thumbnail = (Bitmap) this.task.activity.appIcons
                .get(position);
        this.task.activity.shareAppName = ((AppInfo) AppConfig.installedApps
                .get(position)).getAppName();
        ShareUiHelper.showProgress(this.task.activity);
        new BatchSendTask(this.task.activity).execute(new Void[0]);
    }
}
