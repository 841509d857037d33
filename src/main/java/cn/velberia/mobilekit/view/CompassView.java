/*
 * Draws a compass card rotated to CompassActivity.lastAzimuth over a fixed base image, on a
 * transparent surface layered above the window. surfaceCreated sets running and starts a thread
 * running a CompassRenderTask for this view, and surfaceDestroyed clears running. drawCompass
 * paints one frame onto whatever canvas it is given.
 */
package cn.velberia.mobilekit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.velberia.mobilekit.CompassActivity;
import cn.velberia.mobilekit.utils.BitmapLoader;
import cn.velberia.mobilekit.utils.AppConfig;

public class CompassView extends SurfaceView implements SurfaceHolder.Callback {
	int offsetY;
	int centerX;
	Paint paint = new Paint();
	SurfaceHolder holder;
	boolean running = true;
	private Bitmap bottomBitmap;
	private Bitmap compassBitmap;
	
	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		holder = getHolder();
		holder.addCallback(this);
	
		// Asset set chosen by AppConfig.screenWidth thresholds: up to 540 uses l, up to 960 uses
		// m, anything above uses h.
		if(AppConfig.screenWidth<=540){
			bottomBitmap = BitmapLoader.load("compass/l/bg_bottom_txt.png", getResources().getAssets());
			compassBitmap = BitmapLoader.load("compass/l/compasstxt.png", getResources().getAssets());
		} else if (AppConfig.screenWidth <= 960) {
			bottomBitmap = BitmapLoader.load("compass/m/bg_bottom_txt.png", getResources().getAssets());
			compassBitmap = BitmapLoader.load("compass/m/compasstxt.png", getResources().getAssets());
		} else{
			bottomBitmap = BitmapLoader.load("compass/h/bg_bottom_txt.png", getResources().getAssets());
			compassBitmap = BitmapLoader.load("compass/h/compasstxt.png", getResources().getAssets());
		}
		
		// Lifts the whole drawing 20 px on screens up to 480 wide, and 30 px otherwise.
		offsetY = AppConfig.screenWidth <= 480 ? -20 : -30 ;
		// Used as both pivot coordinates, so the card turns about (w/2, w/2), which is its centre
		// when the bitmap is square.
		centerX = compassBitmap.getWidth()/2;
		
		// A top Z order plus a TRANSPARENT format lets the surface sit above the window while its
		// empty pixels stay see-through.
		setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSPARENT);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		running = true;
		Thread renderThread = new Thread(new CompassRenderTask(this));
		renderThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		running = false;
	}

	protected final void drawCompass(Canvas canvas) {
		canvas.drawBitmap(bottomBitmap, 
				AppConfig.screenWidth / 2 - bottomBitmap.getWidth()/2,
				AppConfig.screenHeight - bottomBitmap.getHeight() * 2 + offsetY, paint);
		
		canvas.save();
		// Clips to the base image's rows and to the middle half of its width, for example a 200 px
		// window for a 400 px base, so only that slice of the turning card shows.
		canvas.clipRect(
				AppConfig.screenWidth / 2 - bottomBitmap.getWidth()/4,
				AppConfig.screenHeight - bottomBitmap.getHeight() * 2 + offsetY,
				AppConfig.screenWidth / 2 + bottomBitmap.getWidth()/4,
				AppConfig.screenHeight - bottomBitmap.getHeight() + offsetY);
		
		Matrix matrix = new Matrix();
		matrix.postRotate(CompassActivity.lastAzimuth, centerX, centerX);
		// The rotation is applied first, in the bitmap's own coordinates, and the translation then
		// moves the turned card so it is centred horizontally with its top on the base's top edge.
		matrix.postTranslate(
				AppConfig.screenWidth / 2 - compassBitmap.getWidth()/2,
				AppConfig.screenHeight - bottomBitmap.getHeight() * 2 + offsetY);
		canvas.drawBitmap(compassBitmap, matrix, paint);
		
		// Restoring drops the clip so the next frame starts unclipped.
		canvas.restore();
	}
}
