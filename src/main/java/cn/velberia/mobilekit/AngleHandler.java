/*
 * Handles the angle tool's timer messages on the handler's thread. For message 1 it posts the
 * one-time overlay setup once more than 20 ticks have passed, then recomputes the shared static
 * angles from the arm and center coordinates held in AngleView. AngleTimerTask supplies the ticks
 * and messages, and AngleViewRunnable adds the view.
 */
package cn.velberia.mobilekit;

import android.os.Handler;
import android.os.Message;

import cn.velberia.mobilekit.view.AngleView;

final class AngleHandler extends Handler {
	
	final AngleActivity activity;

	AngleHandler(AngleActivity angleActivity) {
		this.activity = angleActivity;
	}														

	@Override
	public final synchronized void handleMessage(Message m) {
		switch (m.what) {
			case 1: {
				// The view is added only after more than 20 ticks, and only until it has
				// been added.
				if (!activity.viewAdded && activity.tick > 20) {
					activity.runOnUiThread(new AngleViewRunnable(this));
				}

				// startAngle uses all three points. endAngle and sweepAngle start as the
				// angleBetween results for arm 1 and arm 2, and the block below may replace
				// endAngle.
				AngleActivity.startAngle = AngleActivity.sweepBetween(AngleView.arm1X, AngleView.arm1Y, AngleView.centerX,
							AngleView.centerY, AngleView.arm2X, AngleView.arm2Y);
				AngleActivity.endAngle = AngleActivity.angleBetween(AngleView.arm1X, AngleView.arm1Y, AngleView.centerX,
						AngleView.centerY);
				AngleActivity.sweepAngle = AngleActivity.angleBetween(AngleView.arm2X, AngleView.arm2Y, AngleView.centerX,
						AngleView.centerY);
				double arm1Angle, arm2Angle, difference;
				arm1Angle = AngleActivity.endAngle;
				arm2Angle = AngleActivity.sweepAngle;
				// endAngle becomes arm 2's value when arm1 minus arm2 is in [0, 180) or is at most
				// -180. For example, arm angles 100 and 30 give 70, so endAngle becomes 30; arm
				// angles 30 and 100 give -70, so endAngle keeps arm 1's 30.
				difference = arm1Angle - arm2Angle;
				if (difference < 0.0) {
					if (!(difference > -180.0))
						AngleActivity.endAngle = AngleActivity.angleBetween(AngleView.arm2X, AngleView.arm2Y, AngleView.centerX,
									AngleView.centerY);
				} else if (difference < 180.0)
					AngleActivity.endAngle = AngleActivity.angleBetween(AngleView.arm2X, AngleView.arm2Y, AngleView.centerX,
									AngleView.centerY);
				// Reflects values above 180; for example, 250 becomes 110.
				if (AngleActivity.startAngle > 180.0) {
					AngleActivity.startAngle = 360.0 - AngleActivity.startAngle;
				}
				break;
			}
		default:
			break;
		}
		return;
	}
}
