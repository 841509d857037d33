/*
 * Holds static paths under the external storage SDfile folder, plus shared flags and counters. The
 * paths are computed once, when the class loads. shareImageDir ends with a slash because sdRootDir
 * does. audioRecordDir has no trailing slash, so audioRecordFile adds its own.
 */
package cn.velberia.mobilekit.utils;

import android.os.Environment;

import java.util.ArrayList;

public final class StoragePaths {

	public static boolean activeNotification = false;
	public static boolean enabled = false;
	public static boolean debug = false;
	public static boolean mounted = false;
	public static ArrayList cachedFiles;
	public static final String sdRootDir = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/SDfile/";
	public static final String audioRecordDir = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/SDfile/audiorecorder";
	public static final String audioRecordFile = audioRecordDir
			+ "/sdaudiorecord.3gp";

	public static final String shareImageDir = sdRootDir + "shareimg/";

	public static int[] shareCounts = new int[9];
	public static int mode = 1;
	
	public static int soundDbTextSize;
	public static int labelTextSize;
	public static int dbTextSize;
}
