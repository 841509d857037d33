/*
 * Copies the chosen file and saves a thumbnail on a background thread, turning the hotspot on
 * there if it is off. Back on the UI thread, it records the hotspot state and then either starts
 * sharing or opens the advice screen.
 */
package cn.velberia.mobilekit;

import android.content.Intent;

import cn.velberia.mobilekit.utils.BackgroundTask;
import cn.velberia.mobilekit.utils.NetworkUtil;
import cn.velberia.mobilekit.utils.PrefsUtil;

/**
 * Same as FileSendTask, but also calls saveBitmap with thumbnail and shortImagePath after the
 * copy.
 */
final class BatchSendTask extends BackgroundTask {
    final FastShareActivity activity;

    BatchSendTask(FastShareActivity activity) {
        this.activity = activity;
    }

    protected final Object doInBackground(
            Object[] paramArrayOfParams) {
        // The copy comes first, so the file is already at copyPath when startSharing runs in
        // onPostExecute.
        activity.copyFile(activity.sourcePath,
                activity.copyPath);
        FastShareActivity.saveBitmap(
                activity.thumbnail, activity.shortImagePath);
        if (!FastShareActivity.checkHotspot(activity)) {
            FastShareActivity.startHotspotIfNeeded(activity);
        }
        return null;
    }

    protected final void onPostExecute(Object paramObject) {
        ShareUiHelper.hideProgress(activity);
        if (!activity.prepareShareFolder()) {
            return;
        }
        // Re-reads the hotspot after the background start attempt and saves it under
        // "isWifiHotspotOn". Sharing then needs either the hotspot on or Wi-Fi available.
        activity.hotspotOn = FastShareActivity.checkHotspot(activity);
        PrefsUtil.putBoolean(activity,
                "isWifiHotspotOn",
                activity.hotspotOn);
        if ((activity.hotspotOn) || (NetworkUtil.isWifiAvailable(activity))) {
            FastShareActivity.startSharing(activity);
        } else {
            activity.startActivity(new Intent(activity, ShareAdviceActivity.class));
        }
    }
}
