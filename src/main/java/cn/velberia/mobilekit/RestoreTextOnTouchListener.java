/*
 * Counterpart of ClearTextOnTouchListener: when the touched field is empty, it refills it with the
 * shared SSID, so a field cleared but left empty shows the previous name again. Returning false
 * lets the field handle the touch as usual.
 */
package cn.velberia.mobilekit;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.EditText;

final class RestoreTextOnTouchListener implements OnTouchListener {
	private final EditText input;

	final WifiHotspotActivity activity;

	RestoreTextOnTouchListener(WifiHotspotActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}																								

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (input.getText().toString().equals("")) {
			input.setText(WifiHotspotActivity.sharedSsid);
		}
		return false;
	}
}
