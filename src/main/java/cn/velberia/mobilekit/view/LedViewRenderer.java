/*
 * Drives LedView frames on a worker thread while running is true: each pass clears the surface
 * canvas, calls drawLed, sleeps 30 ms, then posts the canvas.
 */
package cn.velberia.mobilekit.view;

import android.graphics.Canvas;
import android.graphics.PorterDuff;

final class LedViewRenderer implements Runnable {
	final LedView view;
	
	LedViewRenderer(LedView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		while (view.running) {
			Canvas canvas = view.holder.lockCanvas(null);
			view.paint.setAntiAlias(true);
			try {
				canvas.drawColor(0, PorterDuff.Mode.CLEAR);
				view.drawLed(canvas);
				Thread.sleep(30L);
			} catch (Exception e) {
			} finally {
				if (canvas != null) view.holder.unlockCanvasAndPost(canvas);
			}
		}
	}
}
