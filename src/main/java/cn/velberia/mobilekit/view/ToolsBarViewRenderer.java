/*
 * Drives ToolsBarView frames on a worker thread while running is true: clear the surface canvas,
 * pass it with the view to the static drawFrame, sleep, then post the frame.
 */
package cn.velberia.mobilekit.view;

import android.graphics.Canvas;
import android.graphics.PorterDuff;

final class ToolsBarViewRenderer implements Runnable {
	final ToolsBarView view;

	ToolsBarViewRenderer(ToolsBarView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		while (view.running) {
			Canvas canvas = view.holder.lockCanvas(null);
			view.paint.setAntiAlias(true);
			try {
				canvas.drawColor(0, PorterDuff.Mode.CLEAR);
				ToolsBarView.drawFrame(view, canvas);
				// The 10 ms pause makes this loop faster than the 30 ms the other renderers wait.
				Thread.sleep(10L);
			} catch (Exception e) {

			} finally {
				if (canvas != null) {
					view.holder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}
}
