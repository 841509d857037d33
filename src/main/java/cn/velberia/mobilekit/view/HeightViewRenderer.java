/*
 * Runs a frame loop for HeightView on a worker thread while running is true: lock the surface
 * canvas, draw the view, pause 30 ms, post the frame.
 */
package cn.velberia.mobilekit.view;

import android.graphics.Canvas;
import android.graphics.PorterDuff;

final class HeightViewRenderer implements Runnable {
	final HeightView view;
	
	HeightViewRenderer(HeightView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		while (view.running) {
			Canvas canvas = view.holder.lockCanvas(null);
			view.paint.setAntiAlias(true);

			try {
				// Until introShown is set, frames are drawn without first clearing the canvas.
				if (view.introShown) {
					canvas.drawColor(0, PorterDuff.Mode.CLEAR);
				}
				view.draw(canvas);
				Thread.sleep(30L);
			} catch (Exception e) {

			} finally {
				if (canvas != null)
					view.holder.unlockCanvasAndPost(canvas);
			}

		}

	}
}
