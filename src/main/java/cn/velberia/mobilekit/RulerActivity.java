/*
 * Shows the ruler layout and sends the back key to the main screen through Navigator.openMain,
 * whether or not MainActivity.mainActive is set; other keys go to the superclass.
 */
package cn.velberia.mobilekit;

import android.os.Bundle;
import android.view.KeyEvent;

public class RulerActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ruler);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && !MainActivity.mainActive) {
			Navigator.openMain(this);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Navigator.openMain(this);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
