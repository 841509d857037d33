/*
 * Copies a single browsed file on a background thread, starting the hotspot there if it is off. On
 * the UI thread it then decides whether sharing can begin, and falls back to ShareAdviceActivity
 * when neither the hotspot nor Wi-Fi is up.
 */
package cn.velberia.mobilekit;

import android.content.Intent;

import cn.velberia.mobilekit.utils.BackgroundTask;
import cn.velberia.mobilekit.utils.NetworkUtil;
import cn.velberia.mobilekit.utils.PrefsUtil;

/**
 * Copies sourcePath to copyPath in the background, then shares on the UI thread.
 */
final class FileSendTask extends BackgroundTask {
    final FastShareActivity activity;

    FileSendTask(FastShareActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... objects) {
        // sourcePath and copyPath must be set on the activity before execute is called, as
        // DirectoryClickListener does.
        activity.copyFile(activity.sourcePath, activity.copyPath);
        if (!FastShareActivity.checkHotspot(activity))
            FastShareActivity.startHotspotIfNeeded(activity);
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        ShareUiHelper.hideProgress(activity);
        // A false prepareShareFolder() stops sharing, but progress is already hidden.
        if (!activity.prepareShareFolder()) {
            return;
         }
        // The hotspot is read once here, and that one value drives both the saved preference and
        // the choice below.
        boolean isHotspotOn = FastShareActivity.checkHotspot(activity);
        activity.hotspotOn = isHotspotOn;
        PrefsUtil.putBoolean(activity, "isWifiHotspotOn", activity.hotspotOn);
        if (isHotspotOn || NetworkUtil.isWifiAvailable(activity)) {
            FastShareActivity.startSharing(activity);
        } else {
            activity.startActivity(new Intent(activity, ShareAdviceActivity.class));
        }
    }
}
