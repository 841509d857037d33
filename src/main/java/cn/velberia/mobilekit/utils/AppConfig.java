/*
 * Holds app-wide static settings and shared lists that other classes read and write directly. The
 * lists start null, so a user must create one before adding to it, as MusicGetService does for
 * musicFiles. audioRecordPath is fixed once, when the class loads.
 */
package cn.velberia.mobilekit.utils;

import android.os.Environment;

import java.util.ArrayList;

public final class AppConfig {
	public static boolean statsDisabled = false;
	public static boolean adPageEnabled = false;

	public static ArrayList musicFiles;
	public static ArrayList photoPaths;
	
	public static ArrayList installedApps; 
	
	public static ArrayList videoItems;
	
	public static ArrayList favoriteItems;
	
	public static boolean bannerEnabled = true;

	public static boolean voteEveryVersion = false;
	
	public static int toneTextSize;
	public static float xdpi;
	public static int channels, textSize, screenWidth, screenHeight;
	public static final String audioRecordPath = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/mkfile/audiorecorder/mkaudiorecord.3gp";

	public static int[] operationCounts = new int[29];
	
	public static String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	public static int channelId = 1;

}
