/*
 * Static helpers that switch screens and hand intents to the system. Every open method except
 * openUrl starts one activity and finishes the caller, removing it from the back stack.
 * createShortcut maps a tool position to a name, icon and launch intent and broadcasts a launcher
 * install-shortcut request.
 */
package cn.velberia.mobilekit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

public final class Navigator {

	/**
	 * Works like the other open methods, but after finishing it also calls System.gc, a request
	 * the runtime may ignore.
	 */
	public static final void openMain(Activity activity) {
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.finish();
		System.gc();
	}

	/**
	 * Positions 0 to 12 each pick a tool label, icon and launch activity with its own action
	 * string. For example, 4 gives the wifi label, icon_wifi and WifiHotspotActivity with action
	 * cn.velberia.mobilekit.wifihotspot. Any other position falls to default: the name stays
	 * empty, the icon stays R.drawable.icon, no EXTRA_SHORTCUT_INTENT is added, and the broadcast
	 * is still sent.
	 */
	public static void createShortcut(Activity activity, int position) {
		String shortcutName = "";
		int shortcutIcon = R.drawable.icon;
		// create shortcut if it doesn't exist
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// do not allow duplicates
		shortcut.putExtra("duplicate", false);
		Intent captureIntent = new Intent(activity.getApplicationContext(), CaptureActivity.class);
		captureIntent.setAction("cn.velberia.mobilekit.capture");
		switch (position) {
			case 0:
				shortcutName = activity.getString(R.string.angle);
				shortcutIcon = R.drawable.icon_angle;
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(activity.getApplicationContext(), 
							cn.velberia.mobilekit.AngleActivity.class).setAction("cn.velberia.mobilekit.angle"));
				break;
			case 1:
				shortcutName = activity.getString(R.string.barcode);
				shortcutIcon = R.drawable.icon_barcode;
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(activity.getApplicationContext(), 
						cn.velberia.mobilekit.CaptureActivity.class).setAction("cn.velberia.mobilekit.capture"));
				break;
			case 2:
				shortcutName = activity.getString(R.string.soundfit);
				shortcutIcon = R.drawable.icon_soundfit;
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(activity.getApplicationContext(), 
						cn.velberia.mobilekit.SoundFitActivity.class).setAction("cn.velberia.mobilekit.soundfit"));
				break;
			case 3:
				shortcutName = activity.getString(R.string.fastshare);
				shortcutIcon = R.drawable.icon_fastshare;
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, 
						new Intent(activity.getApplicationContext(), cn.velberia.mobilekit.FastShareActivity.class)
										.setAction("cn.velberia.mobilekit.share"));
				break;
			case 4:
				shortcutName = activity.getString(R.string.wifi);
				shortcutIcon = R.drawable.icon_wifi;
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(activity.getApplicationContext(),
										cn.velberia.mobilekit.WifiHotspotActivity.class)
										.setAction("cn.velberia.mobilekit.wifihotspot"));
				break;
			case 5:
				shortcutName = activity.getString(R.string.flashlight);
				shortcutIcon = R.drawable.icon_flashlight;
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(activity.getApplicationContext(), 
						cn.velberia.mobilekit.FlashLightActivity.class).setAction("cn.velberia.mobilekit.flashlight"));
				break;
			case 6:
				shortcutName = activity.getString(R.string.vertical);
				shortcutIcon = R.drawable.icon_vertical;
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(activity.getApplicationContext(), 
						cn.velberia.mobilekit.VerticalActivity.class).setAction("cn.velberia.mobilekit.vertical"));
				break;
			case 7:
				shortcutName = activity.getString(R.string.compass);
				shortcutIcon = R.drawable.icon_compass;
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(activity.getApplicationContext(), 
						cn.velberia.mobilekit.CompassActivity.class).setAction("cn.velberia.mobilekit.compass"));
				break;
			case 8:
				shortcutName = activity.getString(R.string.ruler);
				shortcutIcon = R.drawable.icon_ruler;
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, 
						new Intent(activity.getApplicationContext(), cn.velberia.mobilekit.RulerActivity.class)
										.setAction("cn.velberia.mobilekit.ruler"));
				break;
			case 9:
				shortcutName = activity.getString(R.string.sounddetection);
				shortcutIcon = R.drawable.icon_sounddetection;
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(activity.getApplicationContext(), 
						cn.velberia.mobilekit.SoundDetectionActivity.class).setAction("cn.velberia.mobilekit.sounddetection"));
				break;
			case 10:
				shortcutName = activity.getString(R.string.level);
				shortcutIcon = R.drawable.icon_level;
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, 
						new Intent(activity.getApplicationContext(), cn.velberia.mobilekit.LevelActivity.class)
										.setAction("cn.velberia.mobilekit.level"));
				break;
			case 11:
				shortcutName = activity.getString(R.string.heightget);
				shortcutIcon = R.drawable.icon_height;
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, 
						new Intent(activity.getApplicationContext(), cn.velberia.mobilekit.HeightActivity.class)
										.setAction("cn.velberia.mobilekit.heightget"));
				break;
			case 12:
				shortcutName = activity.getString(R.string.soundrate);
				shortcutIcon = R.drawable.icon_soundrate;
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(activity.getApplicationContext(), 
										cn.velberia.mobilekit.SoundRateActivity.class).setAction("cn.velberia.mobilekit.soundrate"));
				break;
			default:
				break;
		}
		// Name and icon are set after the switch, so every position, default included, goes
		// through the same path. The icon is passed as a resource reference tied to this app's
		// package, not as a bitmap.
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(activity, shortcutIcon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		// The request goes out as a broadcast and nothing is returned. A shortcut appears only if
		// a launcher receives com.android.launcher.action.INSTALL_SHORTCUT and acts on it.
		activity.sendBroadcast(shortcut);																			
	}

	/**
	 * Opens the URL with ACTION_VIEW, so the system picks an app to handle it, and the caller
	 * stays open. Uri.parse does not validate the string. If no installed app handles the URI,
	 * startActivity throws ActivityNotFoundException to the caller.
	 */
	public static void openUrl(Activity activity, String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		activity.startActivity(intent);
	}

	/**
	 * Starts the ad screen and finishes the caller.
	 */
	public static final void openAd(Activity activity) {
		activity.startActivity(new Intent(activity, ADActivity.class));
		activity.finish();
	}

	/**
	 * Like each open method below, this starts its target with an explicit intent and finishes the
	 * caller, so Back from the target does not return to the caller.
	 */
	public static final void openRuler(Activity activity) {
		activity.startActivity(new Intent(activity, RulerActivity.class));
		activity.finish();
	}

	public static final void openHeight(Activity activity) {
		activity.startActivity(new Intent(activity, HeightActivity.class));
		activity.finish();
	}

	public static final void openLevel(Activity activity) {
		activity.startActivity(new Intent(activity, LevelActivity.class));
		activity.finish();
	}

	public static final void openVertical(Activity activity) {
		activity.startActivity(new Intent(activity, VerticalActivity.class));
		activity.finish();
	}

	public static final void openSoundRate(Activity activity) {
		activity.startActivity(new Intent(activity, SoundRateActivity.class));
		activity.finish();
	}

	public static final void openSoundDetection(Activity activity) {
		activity.startActivity(new Intent(activity, SoundDetectionActivity.class));
		activity.finish();
	}

	public static final void openSoundFit(Activity activity) {
		activity.startActivity(new Intent(activity, SoundFitActivity.class));
		activity.finish();
	}
}
