/*
 * Handles taps in the file browser. Each tap first turns the hotspot on if it is off. Folders are
 * browsed in place by updating currentDir, and a tapped file is copied into the share folder by a
 * FileSendTask before sharing.
 */
package cn.velberia.mobilekit;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.util.Map;

/**
 * In the file browser, position 0 goes to rootDir, position 1 to goToParentDirectory, and the rest open
 * the entry's "path".
 */
final class DirectoryClickListener implements AdapterView.OnItemClickListener {
    final FastShareActivity activity;

    DirectoryClickListener(FastShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int position, long i) {
        if (!FastShareActivity.checkHotspot(activity))
            FastShareActivity.startHotspotIfNeeded(activity);
        if (position == 0) {
            // The root is stored with a trailing slash, so rootDir "/storage" gives "/storage/".
            activity.currentDir = (new StringBuilder()).append(activity.rootDir).append("/").toString();
            FastShareActivity.browseDirectory(activity, activity.currentDir);
        } else if (position == 1) {
            FastShareActivity.goToParentDirectory(activity);
        } else {
            // fileItems rows are maps, and the "path" key holds the entry's path. That path
            // becomes currentDir even when it names a file.
            activity.currentDir = (String) ((Map) FastShareActivity.fileItems.get(position)).get("path");
            File file = new File(activity.currentDir);
            if (file.isDirectory()) {
                FastShareActivity.browseDirectory(activity, activity.currentDir);
            } else {
                // Files go to FileSendTask, which copies from sourcePath to copyPath off the UI
                // thread.
                activity.sourcePath = activity.currentDir;
                // Example: "/sdcard/Music/a.mp3" copies to sdCardPath() +
                // "/mkfile/mksharefile/a.mp3". Only the file name is kept, so files with the same
                // name get the same target.
                activity.copyPath = (new StringBuilder()).append(FastShareActivity.sdCardPath()).append((new StringBuilder()).append("/mkfile/mksharefile/").append(file.getName()).toString()).toString();
                ShareUiHelper.showProgress(activity);
                (new FileSendTask(activity)).execute(new Void[0]);
            }
        }
    }
}
