/*
 * Cancel button of the hotspot dialog: it clears the activity's dialog-open state, then cancels
 * changeDialog without touching the hotspot settings.
 */
package cn.velberia.mobilekit;

import android.view.View;
import android.view.View.OnClickListener;

final class CancelHotspotClickListener implements OnClickListener {
	
	final WifiHotspotActivity activity;

	CancelHotspotClickListener(WifiHotspotActivity wifiHotspotActivity) {
		this.activity = wifiHotspotActivity;
	}

	@Override
	public final void onClick(View v) {
		WifiHotspotActivity.clearDialogOpen(activity);
		activity.changeDialog.cancel();
	}
}
