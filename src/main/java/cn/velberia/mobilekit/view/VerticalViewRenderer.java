/*
 * Drives VerticalView frames on a worker thread while running is true: each pass clears the
 * surface canvas, calls drawPlumbLine, sleeps 30 ms, then posts it; errors are ignored.
 */
package cn.velberia.mobilekit.view;

import android.graphics.Canvas;
import android.graphics.PorterDuff;

final class VerticalViewRenderer implements Runnable {
	final VerticalView view;
	
	VerticalViewRenderer(VerticalView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		while (view.running) {
			Canvas canvas = view.holder.lockCanvas(null);
			view.paint.setAntiAlias(true);
			try {
				canvas.drawColor(0, PorterDuff.Mode.CLEAR);
				view.drawPlumbLine(canvas);
				Thread.sleep(30L);
			} catch (Exception e) {
			} finally {
				if (canvas != null) {
					view.holder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}
}
