/*
 * Loads the installed apps into the shared AppConfig.installedApps off the UI thread. On the UI
 * thread it then hides progress, binds the list to the activity's grid and sets the tap listener.
 * The listener indexes that same static list, so its order must match what the adapter shows.
 */
package cn.velberia.mobilekit;

import cn.velberia.mobilekit.utils.AppConfig;
import cn.velberia.mobilekit.utils.BackgroundTask;

final class FastShareListTask extends BackgroundTask {
    final FastShareActivity activity;

    FastShareListTask(FastShareActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        AppConfig.installedApps = FastShareActivity
                .loadInstalledApps(this.activity);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        ShareUiHelper.hideProgress(this.activity);
        this.activity.appGrid.setAdapter(new AppListAdapter(this.activity,
                AppConfig.installedApps, this.activity));
        this.activity.appGrid
                .setOnItemClickListener(new FastShareItemClickListener(this));
    }
}
