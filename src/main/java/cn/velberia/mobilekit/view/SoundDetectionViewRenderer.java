/*
 * Drives SoundDetectionView frames on a worker thread while running is true, clearing the surface
 * canvas, calling drawWave and posting the frame.
 */
package cn.velberia.mobilekit.view;

import android.graphics.Canvas;
import android.graphics.PorterDuff;

final class SoundDetectionViewRenderer implements Runnable {
	final SoundDetectionView view;
	
	SoundDetectionViewRenderer(SoundDetectionView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		while (view.running) {
			Canvas canvas = view.holder.lockCanvas(null);
			view.paint.setAntiAlias(true);
			try {
				canvas.drawColor(0, PorterDuff.Mode.CLEAR);
				// Unlike the sibling renderers, no pause follows, so frames are drawn back to
				// back.
				view.drawWave(canvas);
			} catch (Exception e) {

			} finally {
				if (canvas != null)
					view.holder.unlockCanvasAndPost(canvas);
			}

		}
	}
}
