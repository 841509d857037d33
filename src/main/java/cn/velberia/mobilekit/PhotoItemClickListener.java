/*
 * Shares a tapped photo from AppConfig.photoPaths. The hotspot is started if it is off, and the
 * file is copied into the share folder inside the click handler. Sharing starts when the hotspot
 * or Wi-Fi is up; otherwise ShareAdviceActivity is opened.
 */
package cn.velberia.mobilekit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.velberia.mobilekit.utils.AppConfig;
import cn.velberia.mobilekit.utils.NetworkUtil;
import cn.velberia.mobilekit.utils.PrefsUtil;

final class PhotoItemClickListener implements AdapterView.OnItemClickListener {
    final ShareModeClickListener parent;

    PhotoItemClickListener(ShareModeClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int position, long i) {
        // Calls startHotspotIfNeeded whenever checkHotspot reports false, before any copying.
        if (!FastShareActivity.checkHotspot(parent.activity)) {
            FastShareActivity.startHotspotIfNeeded(parent.activity);
        }
        // The name is the text after the last "/", so "/sdcard/DCIM/a.jpg" gives "a.jpg". A path
        // with no "/" has lastIndexOf -1, which starts the substring at 0 and keeps the whole
        // string.
        String fileName = ((String) AppConfig.photoPaths.get(position)).substring(((String) AppConfig.photoPaths.get(position)).lastIndexOf("/") + 1,
                ((String) AppConfig.photoPaths.get(position)).length()).toString();
        ShareUiHelper.showProgress(parent.activity);
        // Unlike the music listener, this listener does not update sourcePath or copyPath; only
        // this direct copyFile call receives the paths.
        parent.activity.copyFile((String) AppConfig.photoPaths.get(position), (new StringBuilder())
                .append(FastShareActivity.sdCardPath())
                .append((new StringBuilder()).append("/mkfile/mksharefile/").append(fileName).toString()).toString());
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
        // Hides the progress shown before the copy; the early return above hides it as well.
        ShareUiHelper.hideProgress(parent.activity);
    }
}
