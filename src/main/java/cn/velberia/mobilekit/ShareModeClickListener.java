package cn.velberia.mobilekit;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import cn.velberia.mobilekit.utils.AppConfig;

import java.util.ArrayList;

/**
 * Routes a tap on the share-mode list to one of six modes by position, recording the position in
 * shareType first so every branch sees it.
 */
final class ShareModeClickListener implements AdapterView.OnItemClickListener {
    final FastShareActivity activity;

    ShareModeClickListener(FastShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long i) {
        // Set before the switch, so even positions outside 0 to 5 overwrite shareType.
        this.activity.shareType = position;
        switch (position) {
            case 4: // '\004'
                this.activity.backButton.setVisibility(0);
                if (ShareAdviceActivity.hotspotStarted) {
                    // The toast is only a notice; the branch still continues into the mode.
                    ShareUiHelper.showToast(activity, "WIFI\u70ED\u70B9\u6B63\u5728\u521B\u5EFA\uFF0C\u8BF7\u7B49\u5F85");
                }
                // Each mode stops here when readStatusBarHeight() is false, after the back button
                // and toast have already been shown.
                if (!activity.readStatusBarHeight()) {
                    return;
                }
                FastShareActivity.showCategory(activity, 4);
                // Browsing starts at the external storage root, with a trailing slash appended.
                activity.currentDir = (new StringBuilder()).append(Environment.getExternalStorageDirectory()).append("/").toString();
                FastShareActivity.browseDirectory(activity, activity.currentDir);
                return;

            case 2: // '\002'
                if (activity.loadRequired) {
                    ShareUiHelper.showProgress(activity);
                }
                // The adapter is built before the readStatusBarHeight() check, so it is replaced
                // even when the list is never bound.
                activity.photoLoader = new MusicListAdapter(activity, AppConfig.musicFiles, activity);
                activity.backButton.setVisibility(0);
                if (ShareAdviceActivity.hotspotStarted) {
                    ShareUiHelper.showToast(activity, "WIFI\u70ED\u70B9\u6B63\u5728\u521B\u5EFA\uFF0C\u8BF7\u7B49\u5F85");
                }
                if (!activity.readStatusBarHeight()) {
                    return;
                }
                FastShareActivity.showCategory(activity, 2);
                activity.musicList.setAdapter(activity.photoLoader);
                activity.musicList.setOnItemClickListener(new MusicItemClickListener(this));
                return;

            case 1: // '\001'
                // Mode 1 breaks out of the switch instead of returning, so its binding runs after
                // the switch.
                activity.fileLoader = new ImageGridAdapter3(activity, activity, AppConfig.photoPaths, activity.imageGrid);
                activity.backButton.setVisibility(0);
                if (ShareAdviceActivity.hotspotStarted) {
                    ShareUiHelper.showToast(activity, "WIFI\u70ED\u70B9\u6B63\u5728\u521B\u5EFA\uFF0C\u8BF7\u7B49\u5F85");
                }
                break;

            case 3: // '\003'
                activity.backButton.setVisibility(0);
                if (ShareAdviceActivity.hotspotStarted) {
                    ShareUiHelper.showToast(activity, "WIFI\u70ED\u70B9\u6B63\u5728\u521B\u5EFA\uFF0C\u8BF7\u7B49\u5F85");
                }
                if (!activity.readStatusBarHeight()) {
                    return;
                }
                // Created lazily so the size check below cannot hit null.
                if (AppConfig.recentItems == null) {
                    AppConfig.recentItems = new ArrayList();
                }
                FastShareActivity.showCategory(activity, 3);
                // Only an empty list triggers loading; an existing non-empty list is reused
                // without refresh.
                if (AppConfig.recentItems.size() == 0) {
                    ShareUiHelper.showProgress(activity);
                    (new LoadShareImagesTask(activity)).execute(new Void[0]);
                }
                return;

            case 0: // '\0'
                activity.backButton.setVisibility(0);
                if (ShareAdviceActivity.hotspotStarted) {
                    ShareUiHelper.showToast(activity, "WIFI\u70ED\u70B9\u6B63\u5728\u521B\u5EFA\uFF0C\u8BF7\u7B49\u5F85");
                }
                if (!activity.readStatusBarHeight()) {
                    return;
                }
                FastShareActivity.showCategory(activity, 0);
                // Shows the cached apps at once while FastShareListTask refreshes them; with no
                // cache the grid stays as it was.
                if (AppConfig.cachedItems != null && AppConfig.cachedItems.size() > 0) {
                    activity.appGrid.setAdapter(new AppListAdapter(activity, AppConfig.cachedItems, activity));
                }
                (new FastShareListTask(activity, (byte)0)).execute(new Void[0]);
                return;

            case 5: // '\005'
                (new FastShareInitTask(activity, (byte)0)).execute(new Void[0]);
                return;

            default:
                return;
        }
        // Reached only from mode 1; the grid gets the adapter built above.
        if (activity.readStatusBarHeight()) {
            FastShareActivity.enterSubMenu(activity);
            activity.imageGrid.setAdapter(activity.fileLoader);
            FastShareActivity.showCategory(activity, 1);
            activity.imageGrid.setOnItemClickListener(new FileItemClickListener(this));
        }
    }
}
