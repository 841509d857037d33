/*
 * Fills StoragePaths.cachedFiles with the paths of JPEG files found directly in the share image
 * directory, in listFiles order and without descending into subdirectories. Nothing is cleared
 * first, so each run appends to whatever the list already holds.
 */
package cn.velberia.mobilekit;

import java.io.File;

import cn.velberia.mobilekit.utils.BackgroundTask;
import cn.velberia.mobilekit.utils.StoragePaths;

final class ImageScanTask extends BackgroundTask {

  final IActivity activity;

  ImageScanTask(final IActivity a) {
    activity = a;
  }

  @Override
  protected final Object doInBackground(final Object... params) {
    final String[] dirs = {StoragePaths.shareImageDir};
    final int l = dirs.length;
    for (int i = 0; i < l; i++) {
      String s = dirs[i];
      final File file = new File(s);
      // listFiles returns null when the path is missing or not a readable directory: nothing to add.
      final File files[] = file.listFiles();
      if (files != null) {
        final String paths[] = new String[files.length];
        for (int j = 0; j < files.length; j++) {
          final File f = files[j];
          paths[j] = files[j].getPath();
          // Matching ignores case: PHOTO.JPG becomes photo.jpg and is added, while a.png is
          // skipped.
          s = f.getName().toLowerCase();
          if (s.endsWith(".jpeg") || s.endsWith(".jpg")) {
            try {
              StoragePaths.cachedFiles.add(paths[j]);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      }
    }
    return null;
  }
}
