/*
 * Draws an LED strip. A background image is shown, and on top of it either a steady line or two
 * copies of a wave bitmap scrolling left, chosen by FlashLightActivity.mode. The scroll position
 * comes from sosWaveOffset and flashWaveOffset, which are public and not advanced in this class.
 * surfaceCreated starts a LedViewRenderer thread, and surfaceDestroyed clears the volatile running
 * flag.
 */
package cn.velberia.mobilekit.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.velberia.mobilekit.FlashLightActivity;
import cn.velberia.mobilekit.utils.BitmapLoader;
import cn.velberia.mobilekit.utils.AppConfig;

public class LedView extends SurfaceView implements SurfaceHolder.Callback {

	Bitmap ledBackground;
	Bitmap flashWave;
	Bitmap sosWave;

	Paint paint;
	SurfaceHolder holder;

	float topY;
	float bgLeft;
	public float waveX1, waveX2;
	public float flashWaveOffset;
	public float sosWaveOffset;
	float sosSpeed;
	float flashSpeed;
	private float baseSpeed;
	public volatile boolean running = true;

	private AssetManager assets;

	public LedView(Context context, AttributeSet attrs) {
		super(context,attrs);
		assets = getResources().getAssets();
		paint = new Paint();
		
		// Asset folders follow the same width thresholds as the other views: up to 540, up to 960,
		// and above.
		String prefix = "";
		if(AppConfig.screenWidth <= 540)
			prefix = "flashlight/l/";
		else if(AppConfig.screenWidth <= 960)
			prefix = "flashlight/m/";
		else 
			prefix = "flashlight/h/";
		
		ledBackground = BitmapLoader.load(prefix + "ledbg.png", assets);
		flashWave = BitmapLoader.load(prefix + "flashwave.png", assets);
		sosWave = BitmapLoader.load(prefix + "soswave.png", assets);

		holder = getHolder();
		holder.addCallback(this);
		setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSPARENT);

		// Integer division centres the background horizontally.
		bgLeft = (AppConfig.screenWidth - ledBackground.getWidth()) / 2;
		topY = AppConfig.screenHeight / 5;

		if(AppConfig.screenWidth<=540)
			topY +=0;
		else topY +=15;
		// getWidth()/8 is integer division. For example, an 800 px background gives 100, a
		// flashSpeed of 2.0 and a sosSpeed of about 1.67 px per offset step.
		baseSpeed = ledBackground.getWidth() / 8;
		flashSpeed = baseSpeed / 50;
		sosSpeed = baseSpeed / 60;

		// The two copies start side by side, the second right after the first, so together they
		// cover the strip while scrolling.
		waveX1 = bgLeft;
		waveX2 = waveX1 + flashWave.getWidth();
	}

	void drawLed(Canvas canvas) {
		// The clip trims 10 px off each side so the waves vanish at the background's edges. It is
		// set without save, so it stays in force for the rest of this canvas's drawing.
		canvas.clipRect(bgLeft + 10, topY, bgLeft + ledBackground.getWidth() - 10, topY + ledBackground.getHeight());
		canvas.drawBitmap(ledBackground, bgLeft, topY, paint);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2.5f);
		int waveTop;
		if(AppConfig.screenWidth <= 540)
			waveTop = 15;
		else
			waveTop = 25;
		// 0: steady line, 2: scrolling SOS wave, 3: scrolling flash wave
		switch (FlashLightActivity.mode) {
		case 0:
			canvas.drawLine(bgLeft, topY + waveTop, bgLeft + ledBackground.getWidth() - 10, topY + waveTop, paint);
			break;
		case 2: {
			// The offset wraps every 480 steps. For example, an offset of 500 with a sosSpeed of
			// 1.67 shifts both copies about 33 px left.
			float x1 = waveX1 - sosWaveOffset % 480 * sosSpeed;
			float x2 = waveX2 - sosWaveOffset % 480 * sosSpeed;
			canvas.drawBitmap(sosWave, x1, topY + waveTop, paint);
			canvas.drawBitmap(sosWave, x2, waveTop + topY, paint);
			// Once a copy's right edge passes bgLeft, its base moves to the background's right
			// edge so it re-enters from the right. Only one copy is moved per frame.
			if (sosWave.getWidth() + x1 <= bgLeft) {
				waveX1 = bgLeft + ledBackground.getWidth();
			} else if (sosWave.getWidth() + x2 <= bgLeft) {
				waveX2 = bgLeft + ledBackground.getWidth();
			}
			break;
		}
		case 3: {
			// The flash wave works the same way but wraps every 400 steps and uses flashSpeed.
			float x1 = waveX1 - flashWaveOffset % 400 * flashSpeed;
			float x2 = waveX2 - flashWaveOffset % 400 * flashSpeed;
			canvas.drawBitmap(flashWave, x1, topY + waveTop, paint);
			canvas.drawBitmap(flashWave, x2, waveTop + topY, paint);
			if (flashWave.getWidth() + x1 <= bgLeft) {
				waveX1 = bgLeft + ledBackground.getWidth();
			} else if (flashWave.getWidth() + x2 <= bgLeft) {
				waveX2 = bgLeft + ledBackground.getWidth();
			}
			break;
		}
		default:
			break;
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		running = true;
		Thread ledRenderThread = new Thread(
				new LedViewRenderer(this));
		ledRenderThread.start();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		running = false;
	}
}
