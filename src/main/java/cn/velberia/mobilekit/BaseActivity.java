package cn.velberia.mobilekit;

import android.app.Activity;

/**
 * Base of every screen in the app.
 */
public class BaseActivity extends Activity {

	/**
	 * Height of the status bar in pixels; the screens run full screen, so it stays 0.
	 */
	public static int statusBarHeight;
}
