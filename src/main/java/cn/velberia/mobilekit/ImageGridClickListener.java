/*
 * Opens the detail view for a tapped grid cell. It hides the grid, shows the detail layout, and
 * loads the full bitmap for that position from StoragePaths.cachedFiles on the calling thread. The
 * path and bitmap are stored on the activity, where WeChatShareTask later reads the bitmap. Taps
 * are ignored while a detail is already showing.
 */
package cn.velberia.mobilekit;

import android.view.View;
import android.widget.AdapterView;

import cn.velberia.mobilekit.utils.BitmapLoader;
import cn.velberia.mobilekit.utils.StoragePaths;

final class ImageGridClickListener implements AdapterView.OnItemClickListener {

  final IActivity activity;

  ImageGridClickListener(final IActivity a) {
    activity = a;
  }

  @Override
  public final void onItemClick(final AdapterView parent, final View v,
    final int position, final long id) {
    if (!activity.showingDetail) {
      activity.gridView.setVisibility(View.GONE);
      activity.detailLayout.setVisibility(View.VISIBLE);
      activity.imagePath = (String) StoragePaths.cachedFiles.get(position);
      activity.bitmap =
        BitmapLoader.loadBitmapFromPath(activity.imagePath);
      activity.sharePageImage.setImageBitmap(activity.bitmap);
      IActivity.markShowingDetail(activity);
    }
  }
}
