package cn.velberia.mobilekit;

import android.content.Context;
import android.net.wifi.WifiManager;

import cn.velberia.mobilekit.utils.AppConfig;
import cn.velberia.mobilekit.utils.BackgroundTask;
import cn.velberia.mobilekit.utils.PushApi;

/**
 * Background task to upload user action logging.
 */
final class StatsUploadTask extends BackgroundTask {
  private final MainActivity activity;

  private StatsUploadTask(final MainActivity activity) {
    this.activity = activity;
  }

  StatsUploadTask(final MainActivity activity, final byte unused) {
    this(activity);
  }

  @Override
  protected final Object doInBackground(final Object... params) {
    // Use users' wifi mac address as their unique identifier
    final String wifiMacAddress = ((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
    String logLevels = "";
    for (int i = 1; i <= 28; ++i) {
      if (AppConfig.operationCounts[i] > 0) {
        logLevels += (logLevels.length() == 0 ? "" : ",") + i + "_" + AppConfig.operationCounts[i];
      }
    }
    activity.getApplicationContext();
    activity.updateTask = PushApi.getInstance();
    activity.adHelper = PushApi.operationsPushRequest(wifiMacAddress, logLevels);
    activity.adHelper.execute();
    return null;
  }

  @Override
  protected final void onPostExecute(final Object result) {
    if (activity.adHelper != null) {
      activity.adHelper.isSuccess();
    }
  }
}
