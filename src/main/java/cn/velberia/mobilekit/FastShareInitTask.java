/*
 * Background task that prepares sharing of this app's own APK. Off the UI thread it looks up the
 * app's own info and, when checkMkInstalled returns false, runs addSoftWareToFastShareInfo. Back
 * on the UI thread it fills the activity's source path, copy path, thumbnail and name, then starts
 * a BatchSendTask.
 */
package cn.velberia.mobilekit;

import cn.velberia.mobilekit.utils.BackgroundTask;
import cn.velberia.mobilekit.utils.ImageUtils;

import java.io.File;

final class FastShareInitTask extends BackgroundTask {
    final FastShareActivity activity;

    FastShareInitTask(FastShareActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        this.activity.selfAppInfo = FastShareActivity
                .findSelfAppInfo(this.activity);
        if (!this.activity.checkMkInstalled()) {
            this.activity.addSoftWareToFastShareInfo();
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        ShareUiHelper.hideProgress(this.activity);
        // The file name is the APK's own name, e.g. "/data/app/x.apk" gives "x.apk" and
        // "/data/app/~~h==/pkg-h==/base.apk" gives "base.apk".
        String appFileName = new File(this.activity.selfAppInfo.getApkPath()).getName();
        this.activity.sourcePath = this.activity.selfAppInfo.getApkPath();
        this.activity.copyPath = FastShareActivity.sdCardPath()
                + "/mkfile/mksharefile/" + appFileName;
        // The thumbnail is the bundled icon drawable converted to a bitmap.
        this.activity.thumbnail = ImageUtils.drawableToBitmap(activity.getResources()
                .getDrawable(R.drawable.icon));
        this.activity.shareAppName = this.activity.selfAppInfo.getAppName();
        // Progress is hidden and then shown again to cover the BatchSendTask, which starts only
        // after every share field above is set.
        ShareUiHelper.showProgress(this.activity);
        new BatchSendTask(this.activity).execute(new Void[0]);
    }
}
