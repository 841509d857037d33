/*
 * Runs on the UI thread to lay the angle overlay over the capture screen. It wraps the activity's
 * AngleView in a new full-size RelativeLayout, adds that to the FrameLayout R.id.capturelayout,
 * and then marks the activity so AngleHandler stops posting this runnable.
 */
package cn.velberia.mobilekit;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.velberia.mobilekit.view.AngleView;

final class AngleViewRunnable implements Runnable {
	final AngleHandler handler;

	AngleViewRunnable(AngleHandler angleHandler) {
		this.handler = angleHandler;
	}														

	@Override
	public final void run() {
		ViewGroup.LayoutParams frameParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ViewGroup.LayoutParams relativeParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		FrameLayout framelayout = (FrameLayout) handler.activity.findViewById(R.id.capturelayout);
		RelativeLayout relativelayout = new RelativeLayout(handler.activity);
		// An existing AngleView is reused; a new one is created only when the activity has none.
		if (handler.activity.previewView == null)
			handler.activity.previewView = new AngleView(handler.activity);
		relativelayout.addView(handler.activity.previewView, relativeParams);
		framelayout.addView(relativelayout, frameParams);
		// AngleHandler posts this runnable on each tick until viewAdded is true, and each run that
		// gets here adds another RelativeLayout.
		AngleActivity.markViewAdded(handler.activity);
		return;
	}
}
