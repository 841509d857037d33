/*
 * Same flow as the plain grid listener, but it also hides the surface view. It then swaps the grid
 * for the detail layout, loads the tapped file from StoragePaths.cachedFiles into shareBitmap and
 * the share image, and marks the detail shown.
 */
package cn.velberia.mobilekit;

import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.velberia.mobilekit.utils.BitmapLoader;
import cn.velberia.mobilekit.utils.StoragePaths;

/**
 * OnItemClickListener that hides the preview and grid and opens the share page with the tapped photo.
 */
final class SoundListFullClickListener implements AdapterView.OnItemClickListener {
  private final SoundDetectionActivity activity;

  SoundListFullClickListener(final SoundDetectionActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
    if (!activity.isDetailShown) {
      activity.surfaceView.setVisibility(SurfaceView.GONE);
      activity.photoGrid.setVisibility(GridView.GONE);
      activity.detailLayout.setVisibility(RelativeLayout.VISIBLE);
      // cachedFiles must be filled and in grid order here; AnimationEndResetListener sets it to
      // null when the share page closes.
      final String tempPath = (String) StoragePaths.cachedFiles.get(position);
      activity.shareBitmap = BitmapLoader.loadBitmapFromPath(tempPath);
      activity.sharePageImageView.setImageBitmap(activity.shareBitmap);
      SoundDetectionActivity.setDetailShown(activity);
    }
  }
}
