/*
 * Draws a sound-level chart on a transparent SurfaceView: the background scaled to the view, then
 * blue segments joining consecutive entries of SoundDetectionActivity.samples, with one more
 * segment revealed per 500 ms of lastTime. surfaceCreated starts a SoundDetectionViewRenderer
 * thread, and surfaceDestroyed clears the volatile running flag, which makes that change visible
 * to other threads. saveScreenshot runs the same drawing into an offscreen bitmap and writes
 * surface.png, and touches toggle pause through static activity state.
 */
package cn.velberia.mobilekit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.velberia.mobilekit.BaseActivity;
import cn.velberia.mobilekit.R;
import cn.velberia.mobilekit.SoundDetectionActivity;
import cn.velberia.mobilekit.utils.AppConfig;
import cn.velberia.mobilekit.utils.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SoundDetectionView extends SurfaceView implements
		SurfaceHolder.Callback {
	/**
	 * A sample of 200 maps to y = 0 and a sample of 0 to waveHeight: y = waveHeight * (200 - s) /
	 * 200.
	 */
	private final int sampleRange = 200;
	Paint paint = new Paint();
	SurfaceHolder holder;
	private Bitmap backgroundBitmap;
	private Bitmap waveBitmap;
	private float marginX;
	private float sampleSpacing;
	/**
	 * Thinned to 1.5 on screens 480 px wide or less.
	 */
	private float strokeWidth = 4.0f;
	public volatile boolean running = true;
	private float columnWidth;
	private float waveHeight;
	

	public SoundDetectionView(Context context, AttributeSet attrs) {
		super(context, attrs);

		holder = getHolder();
		holder.addCallback(this);
		setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSPARENT);
		backgroundBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.bg);

		marginX = 0f;
		// 0.4 of the height below the status bar, times 9/14; a 1280 px screen with a 50 px bar
		// gives about 316.3.
		waveHeight = (AppConfig.screenHeight - BaseActivity.statusBarHeight) * 0.4f * 9 / 14;
		// 24 columns of 9 segments give the 216 segments drawWave loops over across the full
		// width; 720 px gives columns of 30 and a spacing of about 3.33.
		columnWidth = (AppConfig.screenWidth - marginX * 2) / 24;
		sampleSpacing = columnWidth / 9;
		
		if(AppConfig.screenWidth <= 480){
			strokeWidth = 1.5f;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		running = true;
		new Thread(new SoundDetectionViewRenderer(this)).start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		running = false;
	}

	public final void saveScreenshot() {
		File outputDir = new File(StoragePaths.sdRootDir);
		// Writes nothing if the directory neither exists nor can be created.
		boolean canStore = outputDir.exists() || outputDir.mkdirs();
		if (canStore) {
			// Uses the view's current size, so it needs the view to have been laid out.
			Bitmap surface = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(surface);
			drawWave(canvas);
			File surfacePng = new File(StoragePaths.sdRootDir + "surface.png");
			FileOutputStream output = null;
			try {
				output = new FileOutputStream(surfacePng);
				// PNG is lossless, so the quality value of 100 does not change the output.
				surface.compress(Bitmap.CompressFormat.PNG, 100, output);
				output.close();
			} catch (FileNotFoundException e) {
				Log.e("Panel", "FileNotFoundException", e);
			} catch (IOException e) {
				Log.e("Panel", "IOEception", e);
			}
		}
	}

	protected final void drawWave(Canvas canvas) {
		int sw = backgroundBitmap.getWidth();
		int sh = backgroundBitmap.getHeight();
		int viewWidth = getWidth();
		int viewHeight = getHeight();

		Matrix matrix = new Matrix();
		// 图片需根据视图大小从原始尺寸放大(或缩小)到  wavePage的大小
		matrix.postScale((float) viewWidth / sw, (float) viewHeight / sh);
		// A scaled copy is made on every call.
		waveBitmap = Bitmap.createBitmap(backgroundBitmap, 0, 0, sw, sh,
				matrix, true);
		try {
			canvas.drawBitmap(waveBitmap, 0, 0, paint);
		} catch (Exception e) {
		}
		

		paint.setColor(Color.rgb(0, 137, 253));
		paint.setStrokeWidth(strokeWidth);
		
		for (int i = 0; i < 216; i++) {
			// One segment per 500 ms: lastTime 2600 gives 5, so segments 0 to 4 are drawn. samples
			// needs at least 217 entries, because i + 1 reaches 216.
			int waveNumber = (int)SoundDetectionActivity.lastTime / 500;
			
			if(waveNumber > 0 && waveNumber < 217){
				// A negative next sample is overwritten in the shared array with the current one,
				// so the line holds the previous level instead of dropping.
				if (SoundDetectionActivity.samples[i + 1] < 0) {
					SoundDetectionActivity.samples[i + 1] = SoundDetectionActivity.samples[i];
				}
			}

			if (waveNumber > i) {
				canvas.drawLine(marginX + sampleSpacing * (i), (waveHeight * (200L - SoundDetectionActivity.samples[i])) / sampleRange, marginX
						+ sampleSpacing * (i + 1), (waveHeight * (200L - SoundDetectionActivity.samples[i + 1])) / sampleRange, paint);
			}
		}

	}

	// A touch toggles the measurement unless the share panel is shown.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_DOWN:
			if(!SoundDetectionActivity.isSharePanelShown) {
				SoundDetectionActivity.togglePause();
			}
			break;
		}
		// Returns true so the rest of each gesture still comes to this view.
		return true;
	}
}
