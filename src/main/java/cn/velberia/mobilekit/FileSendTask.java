package cn.velberia.mobilekit;

import android.content.Intent;

import cn.velberia.mobilekit.utils.BackgroundTask;
import cn.velberia.mobilekit.utils.NetworkUtil;
import cn.velberia.mobilekit.utils.PrefsUtil;

/**
 * Copies shareKey to shareExtra in the background, then shares on the UI thread.
 */
final class FileSendTask extends BackgroundTask {
    final FastShareActivity activity;

    private FileSendTask(FastShareActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... objects) {
        activity.copyFile(activity.shareKey, activity.shareExtra);
        if (!FastShareActivity.checkHotspot(activity))
            FastShareActivity.startHotspotIfNeeded(activity);
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        ShareUiHelper.hideProgress(activity);
        // A false readStatusBarHeight() stops sharing, but progress is already hidden.
        if (!activity.readStatusBarHeight()) {
            return;
         }
        boolean isHotspotOn = FastShareActivity.checkHotspot(activity);
        activity.hotspotOn = isHotspotOn;
        PrefsUtil.putBoolean(activity, "isWifiHotspotOn", activity.hotspotOn);
        if (isHotspotOn || NetworkUtil.isWifiAvailable(activity)) {
            FastShareActivity.startSharing(activity);
        } else {
            activity.startActivity(new Intent(activity, ShareAdviceActivity.class));
        }
    }

    /**
     * The byte argument is ignored; it only makes the private constructor reachable.
     */
    FileSendTask(FastShareActivity activity, byte b) {
        this(activity);
    }
}
