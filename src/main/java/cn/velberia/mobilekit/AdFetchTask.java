/*
 * Fetches the ad list over HTTP on a background thread, fills the activity's adItems, and keeps
 * the first ad's image on external storage as adimg.png. The first item's fix field is saved under
 * the "Adfix" preference and works as a version mark. When the cached file exists and the stored
 * value equals the first item's fix, the download is skipped. Otherwise the image is downloaded,
 * saved and its fix stored. onPostExecute shows the cached file when it matches, and otherwise
 * loads the remote URL through the activity's image loader. On an IO or JSON failure the activity
 * is told, its countdown is zeroed and the main screen is opened.
 */
package cn.velberia.mobilekit;

import android.graphics.Bitmap;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.velberia.mobilekit.model.AdItem;
import cn.velberia.mobilekit.utils.BackgroundTask;
import cn.velberia.mobilekit.utils.BitmapLoader;
import cn.velberia.mobilekit.utils.NetworkUtil;
import cn.velberia.mobilekit.utils.PrefsUtil;

/**
 * Background task that fetches the ad list and caches the first ad image.
 */
final class AdFetchTask extends BackgroundTask {
  private final ADActivity activity;

  AdFetchTask(final ADActivity activity) {
    this.activity = activity;
  }

  @Override
  protected final Object doInBackground(final Object... params) {
    // The directory is created before the network check, so it exists even when the device is
    // offline.
    activity.fileManager.createDirectory("/mkfile/mkadfile");
    if (NetworkUtil.isNetworkConnected(activity)) {
      try {
        final HttpGet httpRequest = new HttpGet("http://ads.example/web/adapi.php?ac=ad-tool");
        final DefaultHttpClient httpClient = new DefaultHttpClient();
        final HttpResponse response = httpClient.execute(httpRequest);
        if (response.getStatusLine().getStatusCode() == 200) {
          final JSONObject object = new JSONObject(EntityUtils.toString(response.getEntity()));
          final JSONArray jArray = object.getJSONArray("list");
          // A fresh list replaces the old one before parsing, so if a JSONException stops the
          // loop, the items parsed before it stay in the list.
          activity.adItems = new ArrayList<AdItem>();
          for (int i = 0; i < jArray.length(); ++i) {
            final AdItem tempAdItem = new AdItem();
            final JSONObject tObject = jArray.getJSONObject(i);
            tempAdItem.setAdUrl(tObject.getString("adurl"));
            tempAdItem.setAdImage(tObject.getString("adimage"));
            tempAdItem.setAdMessage(tObject.getString("admsg"));
            // getInt and getString throw JSONException for a missing or mistyped key, which sends
            // the whole fetch to the failure branch.
            tempAdItem.setAdArea(tObject.getInt("adarea"));
            tempAdItem.setFix(tObject.getInt("fix"));
            activity.adItems.add(tempAdItem);
          }
          // Example: stored Adfix 3, first item fix 3 and adimg.png present give an early return
          // with no download; a first item with fix 4 falls through, downloads the image and
          // stores 4.
          if (activity.adItems.isEmpty() || (activity.fileManager.exists("/mkfile/mkadfile/adimg.png")
              && PrefsUtil.getInt(activity, "Adfix") == activity.adItems.get(0).getFix())) {
            return null;
          }
          final Bitmap tempBitmap = BitmapLoader.loadBitmapFromUrl(activity.adItems.get(0).getAdImage());
          activity.fileManager.saveBitmap(tempBitmap, "/mkfile/mkadfile", "adimg.png");
          PrefsUtil.putInt(activity, "Adfix", activity.adItems.get(0).getFix());
        }
      } catch (IOException e) {
        ADActivity.onAdFetchFailed(activity);
        activity.countdown = 0;
        Navigator.openMain(activity);
        e.printStackTrace();
      } catch (JSONException e) {
        ADActivity.onAdFetchFailed(activity);
        activity.countdown = 0;
        Navigator.openMain(activity);
        e.printStackTrace();
      }
    }

    return null;
  }

  @Override
  protected final void onPostExecute(final Object result) {
    // Without an ad (offline, a failed fetch or an empty list) there is nothing to show.
    if (activity.adItems == null || activity.adItems.isEmpty()) {
      return;
    }
    if (activity.fileManager.exists("/mkfile/mkadfile/adimg.png") && PrefsUtil.getInt(activity, "Adfix")
        == activity.adItems.get(0).getFix()) {
      activity.adImage.setImageBitmap(BitmapLoader.loadBitmapFromExternal("/mkfile/mkadfile/adimg.png"));
    } else {
      activity.imageLoader.display(activity.adItems.get(0).getAdImage(), activity.adImage);
    }
    activity.adImage.setVisibility(View.VISIBLE);
  }
}
