/*
 * Decodes one photo into a square thumbnail off the UI thread for SharePhotoGridAdapter. The
 * image's bounds are read first to pick a sample size, then the file is decoded at that size,
 * center-cropped to loadSize and cached in the adapter under its path. On the UI thread the bitmap
 * goes into the grid view tagged with that path, and the task removes itself from pendingTasks.
 */
package cn.velberia.mobilekit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.widget.ImageView;

import cn.velberia.mobilekit.utils.AppConfig;
import cn.velberia.mobilekit.utils.BackgroundTask;

final class SharePhotoThumbnailTask extends BackgroundTask {
    private String imagePath;
    final SharePhotoGridAdapter owner;

    SharePhotoThumbnailTask(SharePhotoGridAdapter adapter3) {
        super();
        this.owner = adapter3;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        String paths[] = (String[]) params;
        this.imagePath = paths[0];
        String str = paths[0];
        // Target edge in pixels; e.g. screenWidth 800 gives 800 / 4 - 50 = 150.
        int loadSize = AppConfig.screenWidth / 4 - 50;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // This is a bounds-only pass: decodeFile fills outWidth and outHeight without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(str, options);
        options.inJustDecodeBounds = false;
        int height = options.outHeight;
        int width = options.outWidth;
        int sampleSizeW = width / loadSize;
        int sampleSizeH = height / loadSize;
        int sampleSize;
        // The smaller ratio is used so neither edge falls below loadSize. For example, 3000x2000
        // with loadSize 150 gives 20 and 13, so 13 is used. A picture smaller than loadSize gives
        // 0, which is clamped to 1 below.
        if (sampleSizeW >= sampleSizeH) {
            sampleSize = sampleSizeH;
        } else {
            sampleSize = sampleSizeW;
        }
        if (sampleSize > 0) {
            options.inSampleSize = sampleSize;
        } else {
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        Bitmap temp = BitmapFactory.decodeFile(str, options);
        Bitmap bitmap = ThumbnailUtils.extractThumbnail(temp, loadSize,
                loadSize, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        if (bitmap != null) {
            this.owner.addBitmap(paths[0], bitmap);
        }
        return bitmap;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        // A view whose tag changed to another path during decoding is not found, so a stale bitmap
        // is not shown in it.
        ImageView view = (ImageView) this.owner.grid
                .findViewWithTag(this.imagePath);
        if (view != null && bitmap != null) {
            view.setImageBitmap(bitmap);
        }
        this.owner.pendingTasks.remove(this);
    }
}
