/*
 * Draws a bubble-level screen on a transparent SurfaceView: a background bitmap and a ball bitmap,
 * both centred on the screen when constructed, plus two text labels whose placement and rotation
 * depend on orientation. surfaceCreated starts a LevelViewRenderer thread, and surfaceDestroyed
 * clears running. drawContent paints whatever the public fields hold at the moment it is called,
 * so ball position, orientation and labels must be set before each call.
 */
package cn.velberia.mobilekit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.velberia.mobilekit.R;
import cn.velberia.mobilekit.utils.AppConfig;
import cn.velberia.mobilekit.utils.BitmapLoader;

public class LevelView extends SurfaceView implements SurfaceHolder.Callback {

	public int backgroundY;
	public int backgroundX;
	public int ballY;
	public int ballX;
	/**
	 * Set true when the surface is created and false when it is destroyed; within this class it is
	 * the only stop signal for the render thread.
	 */
	public boolean running = true;
	public Bitmap backgroundBitmap;
	public Bitmap ballBitmap;
	/**
	 * -1 matches no case in drawContent, so no labels are drawn until orientation is set to a
	 * value from 0 to 3.
	 */
	public int orientation = -1;
	SurfaceHolder holder;
	Paint paint = new Paint();
	public double tiltAngle;
	public String primaryLabel;
	public String secondaryLabel;
	/**
	 * Distance from the ball's corner to the labels; a 120 px ball gives 170.
	 */
	private int labelOffset;

	public LevelView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (backgroundBitmap == null) {
			backgroundBitmap = BitmapLoader.load(context,
					R.drawable.bg_gradienter);
		}
		if (ballBitmap == null) {
			ballBitmap = BitmapLoader
					.load(context, R.drawable.ball);
		}

		// Centres the ball on a screen of AppConfig.screenWidth by AppConfig.screenHeight; e.g. 720
		// wide with a 120 px ball gives ballX = 300.
		ballX = (AppConfig.screenWidth - ballBitmap.getWidth()) / 2;
		ballY = (AppConfig.screenHeight - ballBitmap.getHeight()) / 2;
		
		// If the background is larger than the screen, these offsets go negative and the image
		// overhangs every edge equally.
		backgroundX = (AppConfig.screenWidth - backgroundBitmap.getWidth()) / 2;
		backgroundY = (AppConfig.screenHeight - backgroundBitmap.getHeight()) / 2;
		
		labelOffset = ballBitmap.getWidth() + 50;
		
		holder = this.getHolder();
		holder.addCallback(this);
		// Keeping the surface on top with a transparent format lets the views beneath show through
		// wherever nothing is drawn.
		setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSPARENT);

	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		running = true;
		// running is reset before the thread starts, so a surface created again after being
		// destroyed gets a renderer that sees true.
		new Thread(new LevelViewRenderer(this)).start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		running = false;
	}
	
	/**
	 * Rotates about the text's own anchor and then rotates back, so the canvas matrix is unchanged
	 * for the next draw; an angle of 0 skips both rotations.
	 */
	private static void drawRotatedText(Canvas canvas, String text, float x, float y, Paint paint, float angle) {
		if (angle != 0) {
			canvas.rotate(angle, x, y);
		}
		
		canvas.drawText(text, x, y, paint);
		
		if (angle != 0) {
			canvas.rotate(-angle, x, y);
		}
	}

	protected final void drawContent(Canvas canvas) {
		canvas.drawBitmap(backgroundBitmap, backgroundX, backgroundY, paint);
		canvas.drawBitmap(ballBitmap, ballX, ballY, paint);
		
		paint.setColor(Color.WHITE);
		// Screens 540 px wide or less get text twice AppConfig.textSize.
		if(AppConfig.screenWidth <= 540){
			paint.setTextSize(AppConfig.textSize * 2);
		} else {
			paint.setTextSize(AppConfig.textSize);
		}
		paint.setAntiAlias(true);
		
		// With labelOffset 170, case 0 draws primaryLabel upright at (ballX, ballY + 170) and
		// secondaryLabel turned 270 degrees at (ballX + 170, ballY + 120); other cases move the
		// labels to the other sides of the ball at 90 or 180 degrees.
		switch (orientation) {
		case 0:
			drawRotatedText(canvas, primaryLabel, ballX, ballY + labelOffset, paint, 0);
			drawRotatedText(canvas, secondaryLabel, ballX + labelOffset,
					ballY + labelOffset - 50, paint, 270);
			break;
		case 1:
			drawRotatedText(canvas, primaryLabel, ballX, ballY + labelOffset, paint, 0);
			drawRotatedText(canvas, secondaryLabel, ballX - 50, ballY, paint, 90);
			break;
		case 2:
			drawRotatedText(canvas, primaryLabel, ballX + labelOffset - 50,
					ballY - 50, paint, 180);
			drawRotatedText(canvas, secondaryLabel, ballX + labelOffset,
					ballY + labelOffset - 50, paint, 270);
			break;
		case 3:
			drawRotatedText(canvas, primaryLabel, ballX + labelOffset - 50,
					ballY - 50, paint, 180);
			drawRotatedText(canvas, secondaryLabel, ballX - 50, ballY, paint, 90);
			break;
		default:
			break;
		}
	}

}
