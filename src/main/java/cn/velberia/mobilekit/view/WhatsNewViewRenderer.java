/*
 * Drives WhatsNewView frames on a worker thread while running is true; the canvas is not cleared
 * and there is no pause, so drawFrame alone decides each frame.
 */
package cn.velberia.mobilekit.view;

import android.graphics.Canvas;

final class WhatsNewViewRenderer implements Runnable {
	final WhatsNewView view;
	
	WhatsNewViewRenderer(WhatsNewView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		while (view.running) {
			Canvas canvas = view.holder.lockCanvas(null);
			view.paint.setAntiAlias(true);
			try {
				view.drawFrame(canvas);
			} catch (Exception e) {
			} finally {
				if (canvas != null) {
					view.holder.unlockCanvasAndPost(canvas);
				}
			}
		}

	}
}
