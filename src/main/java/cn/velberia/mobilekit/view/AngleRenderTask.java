/*
 * Runs the redraw loop for an AngleView. While the view's running flag stays true, each pass locks
 * the surface, clears it to transparent, has drawFrame paint the gauge and posts the canvas, with
 * no pause between passes.
 */
package cn.velberia.mobilekit.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

final class AngleRenderTask implements Runnable {
	final AngleView view;
	
	AngleRenderTask(final AngleView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		while (view.running) {
			Canvas c = null;
			c = view.holder.lockCanvas(null);
			view.paint.setAntiAlias(true);
			try {
				c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				view.drawFrame(c);
			} catch (Exception e) {
			} finally {
				if (c != null) {
					view.holder.unlockCanvasAndPost(c);
				}
			}
		}
	}	
}
