/*
 * Shares a tapped song from AppConfig.musicFiles. It turns the hotspot on if it is off and copies
 * the song into the share folder inside the click handler itself. It then starts sharing or opens
 * ShareAdviceActivity, with progress shown around the work.
 */
package cn.velberia.mobilekit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.velberia.mobilekit.model.FileEntry;
import cn.velberia.mobilekit.utils.AppConfig;
import cn.velberia.mobilekit.utils.NetworkUtil;
import cn.velberia.mobilekit.utils.PrefsUtil;

/**
 * Same flow as the photo listener, but the song's path and target are also stored in sourcePath and
 * copyPath.
 */
final class MusicItemClickListener implements AdapterView.OnItemClickListener {
    final ShareModeClickListener parent;

    MusicItemClickListener(ShareModeClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int position, long i) {
        if (!FastShareActivity.checkHotspot(parent.activity))
            FastShareActivity.startHotspotIfNeeded(parent.activity);
        // position indexes AppConfig.musicFiles directly, which is the same list the
        // MusicListAdapter built in ShareModeClickListener displays.
        String musicName = ((FileEntry) AppConfig.musicFiles.get(position)).getName();
        // sourcePath holds the source path and copyPath the copy target, the same pair that
        // copyFile receives below.
        parent.activity.sourcePath = ((FileEntry) AppConfig.musicFiles.get(position)).getPath();
        // The target is sdCardPath() + "/mkfile/mksharefile/" + name, so a song named "b.flac"
        // goes to sdCardPath() + "/mkfile/mksharefile/b.flac".
        parent.activity.copyPath = (new StringBuilder())
                .append(FastShareActivity.sdCardPath())
                .append((new StringBuilder()).append("/mkfile/mksharefile/").append(musicName).toString()).toString();
        ShareUiHelper.showProgress(parent.activity);
        // The copy runs here rather than in a background task, so onItemClick returns only after
        // it finishes. The target passed here is rebuilt with the same value as copyPath.
        parent.activity.copyFile(((FileEntry) AppConfig.musicFiles.get(position)).getPath(),
                (new StringBuilder())
                        .append(FastShareActivity.sdCardPath())
                        .append((new StringBuilder()).append("/mkfile/mksharefile/").append(musicName).toString()).toString());
        if (!parent.activity.prepareShareFolder()) {
            ShareUiHelper.hideProgress(parent.activity);
            return;
        }

        parent.activity.hotspotOn = FastShareActivity.checkHotspot(parent.activity);
        PrefsUtil.putBoolean(parent.activity, "isWifiHotspotOn", parent.activity.hotspotOn);
        if (parent.activity.hotspotOn || NetworkUtil.isWifiAvailable(parent.activity)) {
            FastShareActivity.startSharing(parent.activity);
        } else {
            parent.activity.startActivity(new Intent(parent.activity, ShareAdviceActivity.class));
        }
        // Progress is hidden on both exits, the early return above and this normal end.
        ShareUiHelper.hideProgress(parent.activity);
    }
}
