/*
 * Reads the latest Android version record from the version API into MainActivity fields off the
 * main thread. onPostExecute then decides whether to show the update pane or an up-to-date toast.
 * A failed or non-200 fetch leaves the fields as they were, and the decision runs on those values.
 */
package cn.velberia.mobilekit;

import android.view.View;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import cn.velberia.mobilekit.utils.BackgroundTask;
import cn.velberia.mobilekit.utils.NetworkUtil;

/**
 * A background task to get current app's version information.
 */
final class VersionCheckTask extends BackgroundTask {
  private final MainActivity activity;

  VersionCheckTask(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  protected final Object doInBackground(final Object... params) {
    if (NetworkUtil.isNetworkConnected(activity)) {
      final DefaultHttpClient httpClient = new DefaultHttpClient();
      try {
        final HttpGet httpRequest = new HttpGet("http://api.example/api/get-version");
        final HttpResponse response = httpClient.execute(httpRequest);
        if (response.getStatusLine().getStatusCode() == 200) {
          final JSONObject result = new JSONObject(EntityUtils.toString(response.getEntity()));
          final JSONObject info = result.getJSONObject("android");
          // getInt and getString throw on a missing key, so fields assigned before the failing key
          // keep their new values while later ones keep the old.
          activity.latestVersionCode = info.getInt("version_code");
          activity.latestVersionName = info.getString("version_name");
          activity.updateMessage = info.getString("version_msg");
          activity.updateUrl = info.getString("url");
          activity.forceUpdateFlag = info.getInt("replace");
          activity.adId = info.getString("ad_id");
          activity.channelId = info.getInt("channel_id");
        }
      } catch (IOException e) {
        e.printStackTrace();
      } catch (JSONException e) {
        e.printStackTrace();
      } finally {
        // Each check has a client of its own; its connection closes with it.
        httpClient.getConnectionManager().shutdown();
      }
    }
    return null;
  }

  @Override
  protected final void onPostExecute(final Object result) {
    // Check update
    if ((activity.refusedVersion < activity.latestVersionCode && activity.currentVersionCode < activity.latestVersionCode)
        || activity.manualUpdateCheck || (activity.forceUpdateFlag == 1 && activity.currentVersionCode < activity.latestVersionCode)) {
      // The outer test passes for a manual check, for a newer version the user has not refused, or
      // for a forced newer version; for example, current 5, latest 7 and refused 6 pass. With
      // updateRequested set and no newer version the toast shows, and otherwise the pane opens
      // only for a newer version.
      if (activity.updateRequested && activity.currentVersionCode >= activity.latestVersionCode) {
        ShareUiHelper.showToast(activity, "已是最新版本");
      } else {
        if (activity.currentVersionCode < activity.latestVersionCode) {
          MainActivity.updateShowing = true;
          // Pop up update pane
          activity.updateLayout.setVisibility(View.VISIBLE);
          // Set content
          activity.updateDetail.setText(activity.updateMessage);
          if (activity.forceUpdateFlag == 1) {
            // A forced update replaces the text with the message plus the forceupdateclient string
            // on a new line.
            activity.updateDetail.setText(activity.updateMessage + "\n" + activity.getString(R.string.forceupdateclient));
          }
        }
      }
      // This is cleared only inside the outer test, which a manual check always satisfies, so
      // every manual check is reset here.
      activity.manualUpdateCheck = false;
    }
  }
}
