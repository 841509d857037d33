/*
 * Scans shareImageDir off the UI thread. It appends to StoragePaths.cachedFiles the path of each
 * file whose name ends in .jpg or .jpeg, in any letter case. Files are walked from the last listed
 * to the first, and listFiles guarantees no order.
 */
package cn.velberia.mobilekit;

import java.io.File;

import cn.velberia.mobilekit.utils.BackgroundTask;
import cn.velberia.mobilekit.utils.StoragePaths;

final class ScanImagesTask extends BackgroundTask {

    final SoundDetectionActivity activity;

    ScanImagesTask(SoundDetectionActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The array holds one directory, so the outer loop runs once.
        String[] paths = new String[1];
        paths[0] = StoragePaths.shareImageDir;
        for (int i = 0; i < paths.length; i++) {
            String path = paths[i];
            File dir = new File(path);
            // A missing or unreadable directory, or a file in its place, adds nothing.
            File[] files = dir.listFiles();
            if (files != null) {
                String[] res = new String[files.length];
                for (int j = files.length - 1; j >= 0; j--) {
                    File f = files[j];
                    // res records every file's path, but only the image paths reach cachedFiles.
                    res[j] = files[j].getPath();
                    String imagePath = f.getName().toLowerCase();
                    if (imagePath.endsWith(".jpeg") || imagePath.endsWith(".jpg")) {
                        try {
                            StoragePaths.cachedFiles.add(res[j]);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

        }
        return null;
    }

}
