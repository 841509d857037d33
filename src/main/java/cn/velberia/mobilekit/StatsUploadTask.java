/*
 * Builds a usage summary from AppConfig.operationCounts and sends it with the Wi-Fi MAC address
 * through PushApi on a background thread, keeping the request on the activity.
 */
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

  StatsUploadTask(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  protected final Object doInBackground(final Object... params) {
    // Use users' wifi mac address as their unique identifier
    final String wifiMacAddress = ((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
    String logLevels = "";
    // Slots 1 to 28 with a positive count join as index_count, comma-separated: counts[1]=2 and
    // counts[27]=1 give "1_2,27_1"; with none, the string stays empty.
    for (int i = 1; i <= 28; ++i) {
      if (AppConfig.operationCounts[i] > 0) {
        logLevels += (logLevels.length() == 0 ? "" : ",") + i + "_" + AppConfig.operationCounts[i];
      }
    }
    activity.getApplicationContext();
    activity.pushApi = PushApi.getInstance();
    activity.statsRequest = PushApi.operationsPushRequest(wifiMacAddress, logLevels);
    activity.statsRequest.execute();
    return null;
  }

  @Override
  protected final void onPostExecute(final Object result) {
    if (activity.statsRequest != null) {
      activity.statsRequest.isSuccess();
    }
  }
}
