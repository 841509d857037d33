/*
 * Plain holder filled through its setters. Only the name, the APK path and the icon can be read
 * back.
 */
package cn.velberia.mobilekit.model;

import android.graphics.drawable.Drawable;

/**
 * An installed application offered for sharing: its label, package, version, install time, APK
 * path and icon.
 */
public class AppInfo {
	private String name;
	private String packageName;
	private int versionCode;
	private long installTime;
	private String sourceDir;
	private Drawable icon;

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the same name as getLabel.
	 */
	public String getAppName() {
		return name;
	}

	public String getLabel() {
		return name;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setInstallTime(long installTime) {
		this.installTime = installTime;
	}

	public void setSourceDir(String sourceDir) {
		this.sourceDir = sourceDir;
	}

	public String getApkPath() {
		return sourceDir;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getIcon() {
		return icon;
	}
}
