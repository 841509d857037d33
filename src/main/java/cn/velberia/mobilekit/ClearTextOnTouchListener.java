/*
 * Touch hook for the SSID field: if the field still shows the shared SSID, it is emptied so a new
 * name can be typed. Returning false lets the field handle the touch as usual.
 */
package cn.velberia.mobilekit;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.EditText;

final class ClearTextOnTouchListener implements OnTouchListener {
	private final EditText input;

	final WifiHotspotActivity activity;

	ClearTextOnTouchListener(WifiHotspotActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}																								

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (input.getText().toString().equals(WifiHotspotActivity.sharedSsid)) {
			input.setText("");
		}
		return false;
	}
}
