/*
 * Loads one grid thumbnail in the background. It decodes the image file at half width and height,
 * center-crops and scales it to a square sized from the screen width, and stores it in the
 * adapter's cache. Back on the UI thread, it sets the bitmap on the ImageView tagged with the same
 * path and removes itself from the adapter's pendingTasks.
 */
package cn.velberia.mobilekit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.widget.ImageView;

import cn.velberia.mobilekit.utils.AppConfig;
import cn.velberia.mobilekit.utils.BackgroundTask;

final class MeterThumbnailLoadTask extends BackgroundTask {

    private String path;

    final MeterImageGridAdapter adapter;

    MeterThumbnailLoadTask(MeterImageGridAdapter adapter) {
        this.adapter = adapter;
    }

    private Bitmap loadBitmap(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inJustDecodeBounds = true;
        int imgHeight = opts.outHeight;
        int imgWidth = opts.outWidth;
        // A fixed sample size of 2 decodes every image at half width and half height; for example,
        // 1600x1200 becomes 800x600.
        int inSampleSize = 2;
        opts.inSampleSize = inSampleSize;
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        // OPTIONS_RECYCLE_INPUT recycles the decoded bitmap once the thumbnail is made, so only
        // the returned bitmap remains usable.
        return ThumbnailUtils
                .extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    @Override
    protected final Object doInBackground(Object... paths) {
        String[] pathsString = (String[]) paths;
        // Kept in a field so onPostExecute can find the matching view by its tag.
        this.path = pathsString[0];
        String path = pathsString[0];
        // Square side; for example, a screenWidth of 720 gives 720/2 - 140 = 220.
        int bow = AppConfig.screenWidth / 2 - 140;
        Bitmap target = loadBitmap(path, bow, bow);
        if (target != null) {
            this.adapter.putBitmap(pathsString[0], target);
        }
        return target;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        ImageView iv = (ImageView) this.adapter.gridView.findViewWithTag(path);
        if (iv != null && bitmap != null) {
            iv.setImageBitmap(bitmap);
        }
        this.adapter.pendingTasks.remove(this);
    }
}
