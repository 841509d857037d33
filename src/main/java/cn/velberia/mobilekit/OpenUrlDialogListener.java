/*
 * Dialog button handler for the capture screen: it closes the dialog, then opens the stored URL
 * through Navigator.openUrl, leaving the capture activity running.
 */
package cn.velberia.mobilekit;

import android.content.DialogInterface;

final class OpenUrlDialogListener implements DialogInterface.OnClickListener {
	private final String url;
	
	final CaptureActivity activity;

	OpenUrlDialogListener(CaptureActivity captureActivity, String s) {
		this.activity = captureActivity;
		this.url = s;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
		Navigator.openUrl(this.activity, this.url);
	}
}
