/*
 * Same redraw loop, driving a CompassView: it locks the canvas, clears it, calls drawCompass and
 * posts the canvas until running turns false. Exceptions from drawing are caught and dropped, so
 * the loop keeps going.
 */
package cn.velberia.mobilekit.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

final class CompassRenderTask implements Runnable {
	final CompassView view;

	CompassRenderTask(final CompassView view) {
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
				view.drawCompass(c);
			} catch (Exception e) {
			} finally {
				if (c != null) {
					view.holder.unlockCanvasAndPost(c);
				}
			}
		}
	}	
}
