/*
 * Decodes one image into a square thumbnail off the UI thread for ImageGridAdapter and caches it
 * under its path. On the UI thread it then sets the bitmap on the grid view tagged with that path
 * and removes itself from the adapter's pendingTasks.
 */
package cn.velberia.mobilekit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.widget.ImageView;

import cn.velberia.mobilekit.utils.AppConfig;
import cn.velberia.mobilekit.utils.BackgroundTask;

final class ThumbnailLoadTask extends BackgroundTask {

  private String path;

  final ImageGridAdapter owner;

  ThumbnailLoadTask(final ImageGridAdapter outer) {
    owner = outer;
  }

  @Override
  protected final Object doInBackground(final Object... params) {
    path = ((String[]) params)[0];
    final String s = ((String[]) params)[0];
    // For example, a screenWidth of 480 gives a 220 by 220 thumbnail.
    final int samples = AppConfig.screenWidth / 2 - 20;
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    options.inPurgeable = true;
    options.inInputShareable = true;
    options.inJustDecodeBounds = true;
    final int outHeight = options.outHeight;
    final int outWidth = options.outWidth;
    // The sample size is fixed at 2 whatever the image size, so a 4000x3000 photo is decoded at
    // 2000x1500 before cropping.
    options.inSampleSize = 2;
    options.inJustDecodeBounds = false;
    // extractThumbnail center-crops and scales to samples by samples and, with
    // OPTIONS_RECYCLE_INPUT, recycles the full decoded bitmap.
    final Bitmap thumbnail =
      ThumbnailUtils.extractThumbnail(
        BitmapFactory.decodeFile(s, options), samples, samples,
        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    if (thumbnail != null) {
      owner.addBitmap(((String[]) params)[0], thumbnail);
    }
    return thumbnail;
  }

  @Override
  protected final void onPostExecute(final Object result) {
    final Bitmap thumbnail = (Bitmap) result;
    super.onPostExecute(thumbnail);
    // Looking the view up by tag skips views that were rebound to another path while decoding ran.
    final ImageView imageView = (ImageView) owner.gridView.findViewWithTag(path);
    if ((imageView != null) && (thumbnail != null)) {
      imageView.setImageBitmap(thumbnail);
    }
    owner.pendingTasks.remove(this);
  }
}
