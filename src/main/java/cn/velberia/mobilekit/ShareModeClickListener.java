/*
 * Switches the share screen to the category tapped in the mode list and wires up that category's
 * view. The position is stored in shareType. Most modes then show the back button, show a toast
 * while ShareAdviceActivity.hotspotStarted is set, and require prepareShareFolder() before showing
 * their category. Apps, music and photos bind adapters and item listeners, and folders open the
 * browser at external storage. Videos load in the background when none are cached, and position 5
 * only runs FastShareInitTask.
 */
package cn.velberia.mobilekit;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import cn.velberia.mobilekit.utils.AppConfig;

import java.util.ArrayList;

final class ShareModeClickListener implements AdapterView.OnItemClickListener {
    final FastShareActivity activity;

    ShareModeClickListener(FastShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long i) {
        // shareType is set even for positions the switch ignores, such as 6.
        this.activity.shareType = position;
        switch (position) {
            case 4:
                this.activity.backButton.setVisibility(View.VISIBLE);
                if (ShareAdviceActivity.hotspotStarted) {
                    ShareUiHelper.showToast(activity, "WIFI\u70ED\u70B9\u6B63\u5728\u521B\u5EFA\uFF0C\u8BF7\u7B49\u5F85");
                }
                // Each mode stops here when prepareShareFolder() is false, after the back button
                // and toast have already been shown.
                if (!activity.prepareShareFolder()) {
                    return;
                }
                FastShareActivity.showCategory(activity, 4);
                // Browsing starts at external storage with a trailing slash appended.
                activity.currentDir = (new StringBuilder()).append(Environment.getExternalStorageDirectory()).append("/").toString();
                FastShareActivity.browseDirectory(activity, activity.currentDir);
                return;

            case 2:
                // Progress appears only when the activity's loadRequired flag is set.
                if (activity.loadRequired) {
                    ShareUiHelper.showProgress(activity);
                }
                // The adapter is built before the prepareShareFolder() check, so it is replaced
                // even when the list is never bound.
                activity.musicAdapter = new MusicListAdapter(activity, AppConfig.musicFiles, activity);
                activity.backButton.setVisibility(View.VISIBLE);
                if (ShareAdviceActivity.hotspotStarted) {
                    ShareUiHelper.showToast(activity, "WIFI\u70ED\u70B9\u6B63\u5728\u521B\u5EFA\uFF0C\u8BF7\u7B49\u5F85");
                }
                if (!activity.prepareShareFolder()) {
                    return;
                }
                FastShareActivity.showCategory(activity, 2);
                activity.musicList.setAdapter(activity.musicAdapter);
                activity.musicList.setOnItemClickListener(new MusicItemClickListener(this));
                return;

            case 1:
                // Photos break out of the switch instead of returning, so their folder check and
                // binding happen after it.
                activity.photoAdapter = new SharePhotoGridAdapter(activity, activity, AppConfig.photoPaths, activity.imageGrid);
                activity.backButton.setVisibility(View.VISIBLE);
                if (ShareAdviceActivity.hotspotStarted) {
                    ShareUiHelper.showToast(activity, "WIFI\u70ED\u70B9\u6B63\u5728\u521B\u5EFA\uFF0C\u8BF7\u7B49\u5F85");
                }
                break;

            case 3:
                activity.backButton.setVisibility(View.VISIBLE);
                if (ShareAdviceActivity.hotspotStarted) {
                    ShareUiHelper.showToast(activity, "WIFI\u70ED\u70B9\u6B63\u5728\u521B\u5EFA\uFF0C\u8BF7\u7B49\u5F85");
                }
                if (!activity.prepareShareFolder()) {
                    return;
                }
                // A null video list is replaced with an empty one, so the size check below never
                // meets null.
                if (AppConfig.videoItems == null) {
                    AppConfig.videoItems = new ArrayList();
                }
                FastShareActivity.showCategory(activity, 3);
                // Videos load only once. An empty list starts LoadShareVideosTask, and a filled
                // list is shown as it is.
                if (AppConfig.videoItems.size() == 0) {
                    ShareUiHelper.showProgress(activity);
                    (new LoadShareVideosTask(activity)).execute(new Void[0]);
                }
                return;

            case 0:
                activity.backButton.setVisibility(View.VISIBLE);
                if (ShareAdviceActivity.hotspotStarted) {
                    ShareUiHelper.showToast(activity, "WIFI\u70ED\u70B9\u6B63\u5728\u521B\u5EFA\uFF0C\u8BF7\u7B49\u5F85");
                }
                if (!activity.prepareShareFolder()) {
                    return;
                }
                FastShareActivity.showCategory(activity, 0);
                // Apps that are already loaded are shown at once, and FastShareListTask runs on
                // every visit either way.
                if (AppConfig.installedApps != null && AppConfig.installedApps.size() > 0) {
                    activity.appGrid.setAdapter(new AppListAdapter(activity, AppConfig.installedApps, activity));
                }
                (new FastShareListTask(activity)).execute(new Void[0]);
                return;

            // Position 5 skips the back button, the toast and the folder check, and only runs
            // FastShareInitTask.
            case 5:
                (new FastShareInitTask(activity)).execute(new Void[0]);
                return;

            default:
                return;
        }
        // Reached only from case 1. The grid gets the photo adapter built there, and taps go to
        // PhotoItemClickListener.
        if (activity.prepareShareFolder()) {
            FastShareActivity.enterSubMenu(activity);
            activity.imageGrid.setAdapter(activity.photoAdapter);
            FastShareActivity.showCategory(activity, 1);
            activity.imageGrid.setOnItemClickListener(new PhotoItemClickListener(this));
        }
    }
}
