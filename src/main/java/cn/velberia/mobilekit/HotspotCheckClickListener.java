package cn.velberia.mobilekit;

import android.view.View;
import android.widget.AdapterView;

/**
 * Only runs the checkHotspot/startHotspotIfNeeded check on each tap; the position is ignored.
 */
final class HotspotCheckClickListener implements AdapterView.OnItemClickListener {
    final FastShareActivity activity;

    HotspotCheckClickListener(FastShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long i) {
        if (!FastShareActivity.checkHotspot(activity))
            FastShareActivity.startHotspotIfNeeded(activity);
    }
}
