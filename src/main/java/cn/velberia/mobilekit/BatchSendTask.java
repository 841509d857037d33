package cn.velberia.mobilekit;

import cn.velberia.mobilekit.utils.BackgroundTask;
import cn.velberia.mobilekit.utils.NetworkUtil;
import cn.velberia.mobilekit.utils.PrefsUtil;

/**
 * Same as FileSendTask, but also calls access$200 with thumbnail and shortImagePath after the
 * copy.
 */
final class BatchSendTask extends BackgroundTask {
    final FastShareActivity activity;

    private BatchSendTask(FastShareActivity activity) {
        this.activity = activity;
    }

    BatchSendTask(FastShareActivity activity,
                                  byte paramByte) {
        this(activity);
    }

    protected final Object doInBackground(
            Object[] paramArrayOfParams) {
        activity.copyFile(activity.shareKey,
                activity.shareExtra);
        // Runs after the copy and before the hotspot check, on the background thread.
        FastShareActivity.access$200(
                activity.thumbnail, activity.shortImagePath);
        if (!FastShareActivity.access$1800(activity)) {
            FastShareActivity.access$1900(activity);
        }
        return null;
    }

    protected final void onPostExecute(Object paramObject) {
        // Progress is hidden first so every exit path clears it.
        ProgressUtils.hideProgress(activity);
        if (!activity.readStatusBarHeight()) {
            return;
        }
        activity.hotspotOn = FastShareActivity.access$1800(activity);
        PrefsUtil.putBoolean(activity,
                "isWifiHotspotOn",
                activity.hotspotOn);
        // Shares when the hotspot is on or Wi-Fi is available, after the state has been saved.
        if ((activity.hotspotOn) || (NetworkUtil.isWifiAvailable(activity))) {
            FastShareActivity.access$2500(activity);
        }
    }
}
