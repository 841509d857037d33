/*
 * Dialog button handler for the capture screen: it cancels the dialog, then restarts the preview
 * through the activity's captureHandler.
 */
package cn.velberia.mobilekit;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	
	final CaptureActivity activity;
	
	CancelDialogListener(CaptureActivity captureActivity) {
		this.activity = captureActivity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
		this.activity.captureHandler.restartPreview();
	}
}
