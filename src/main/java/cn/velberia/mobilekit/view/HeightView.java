/*
 * Measures a height by comparison on a transparent overlay with two bars. The green bar 1 spans a
 * known referenceLength, which is public and not assigned in this class. draw scales that length
 * by the ratio of the red bar 2's span to the green span and prints both values. onTouchEvent
 * moves a whole bar, or only its top edge when the finger is on the handle at its top-right
 * corner. surfaceCreated starts a HeightViewRenderer thread, and surfaceDestroyed clears the
 * volatile running flag.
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
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.velberia.mobilekit.HeightActivity;
import cn.velberia.mobilekit.utils.BitmapLoader;
import cn.velberia.mobilekit.utils.AppConfig;
import cn.velberia.mobilekit.utils.PrefsUtil;

import java.text.DecimalFormat;

public class HeightView extends SurfaceView implements SurfaceHolder.Callback {

	Paint paint;
	SurfaceHolder holder;
	Bitmap dragHandle;
	public float leftX1, topY1, bottomY1;
	public float leftX2, topY2, bottomY2;
	private boolean draggingFirst, draggingSecond;
	public float referenceLength, measuredLength;
	float lastX, lastY, deltaX, deltaY;

	public boolean introShown = false;
	public volatile boolean running = true;
	int offset = 20;
	/**
	 * Widens every hit box by 50 px on each side.
	 */
	int touchPadding = 50;
	float downX;
	float downY;
	Bitmap introPage5;
	Bitmap introPage6;
	Bitmap introPage7;
	/**
	 * draw lowers this to 130 on screens up to 540 wide.
	 */
	int barWidth = 160;

	DecimalFormat formatter;
	private AssetManager assets;

	public HeightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read from preferences. The first ACTION_DOWN writes true, so the intro images appear
		// only until the first touch ever.
		introShown = PrefsUtil.getBoolean(HeightActivity.instance,
				"showHeightIntro");
		assets = getResources().getAssets();
		paint = new Paint();
		dragHandle = BitmapLoader.load("height/clickmove.png", assets);
		// Bar 2 starts centred at one third of the width, bar 1 at two thirds; both span a quarter
		// to half of screenHeight.
		leftX2 = AppConfig.screenWidth / 3 - barWidth / 2;
		topY2 = AppConfig.screenHeight / 4;
		leftX1 = AppConfig.screenWidth * 2 / 3 - barWidth / 2 ;
		topY1 = AppConfig.screenHeight / 4;
		bottomY2 = AppConfig.screenHeight / 2;
		bottomY1 = AppConfig.screenHeight / 2;
		formatter = new DecimalFormat("0.00");
		holder = getHolder();
		holder.addCallback(this);

		setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSPARENT);

		if (AppConfig.screenWidth <= 540) {
			introPage5 = BitmapLoader.load("introduce/l/5.png", assets);
			introPage6 = BitmapLoader.load("introduce/l/6.png", assets);
			introPage7 = BitmapLoader.load("introduce/l/7.png", assets);
		} else if (AppConfig.screenWidth <= 960) {
			introPage5 = BitmapLoader.load("introduce/m/5.png", assets);
			introPage6 = BitmapLoader.load("introduce/m/6.png", assets);
			introPage7 = BitmapLoader.load("introduce/m/7.png", assets);
		} else {
			introPage5 = BitmapLoader.load("introduce/h/5.png", assets);
			introPage6 = BitmapLoader.load("introduce/h/6.png", assets);
			introPage7 = BitmapLoader.load("introduce/h/7.png", assets);
		}
	}

	/**
	 * The vertical bounds may come in either order, but srcLeft must not exceed srcRight. Given a
	 * single point, such as a handle at (500,300), it accepts x 450 to 550 and y 250 to 350.
	 */
	private boolean hitTest(float x, float y, float srcLeft, float srcTop, float srcRight, float srcBottom) {
		srcLeft = srcLeft - touchPadding;
		srcTop = srcTop - touchPadding;
		srcRight = srcRight + touchPadding;
		srcBottom = srcBottom + touchPadding;
		return (srcTop <= srcBottom && x >= srcLeft && x <= srcRight && y >= srcTop && y <= srcBottom)
				|| (srcTop >= srcBottom && x >= srcLeft && x <= srcRight && y <= srcTop && y >= srcBottom);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		running = true;
		Thread heightRenderThread = new Thread(new HeightViewRenderer(this));
		heightRenderThread.start();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		running = false;
	}

	public void draw(Canvas canvas) {
		paint.setColor(Color.WHITE);
		int fontSize = AppConfig.textSize;
		// Applied on every frame, so small screens always get double-size text and 130 px bars.
		if(AppConfig.screenWidth<=540) {
			fontSize = AppConfig.textSize * 2;
			barWidth = 130;
		}
		paint.setTextSize(fontSize);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.rgb(255, 91, 69));

		canvas.drawLine(leftX2, topY2, leftX2 + barWidth, topY2, paint);
		canvas.drawLine(leftX2, bottomY2, leftX2 + barWidth, bottomY2, paint);
		canvas.drawLine(leftX2 + barWidth / 2, topY2, leftX2 + barWidth / 2,
				bottomY2, paint);

		paint.setColor(Color.GREEN);

		canvas.drawLine(leftX1, topY1, leftX1 + barWidth, topY1, paint);
		canvas.drawLine(leftX1, bottomY1, leftX1 + barWidth, bottomY1, paint);
		canvas.drawLine(leftX1 + barWidth / 2, topY1, leftX1 + barWidth / 2,
				bottomY1, paint);

		paint.setColor(Color.rgb(255, 91, 69));
		// One tick every 15 px below the top. For example, a 240 px span gives 16 intervals and
		// ticks for i = 1 to 15, so none is drawn on the top line itself.
		int intervals = (int) Math.abs(topY2 - bottomY2) / 15;
		float lineStartX = leftX2 + barWidth / 2;
		float lineEndX = leftX2 + barWidth * 2 / 3;

		for (int i = 1; i < intervals; i++) {
			canvas.drawLine(lineStartX, bottomY2 - i * 15, lineEndX, bottomY2 - i
					* 15, paint);
		}

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.GREEN);
		canvas.drawText(formatter.format(referenceLength) + "m", leftX1, bottomY1 + 100, paint);
		// This is the ratio of pixel spans. For example, a reference of 1.70 m with a green span
		// of 200 px and a red span of 300 px gives 2.55 m.
		measuredLength = referenceLength * (bottomY2 - topY2)
				/ ((bottomY1 - topY1));
		String measuredText = formatter.format(measuredLength)
				+ "m";
		paint.setColor(Color.rgb(255, 91, 69));

		canvas.drawText(measuredText, leftX2, bottomY2 + 100, paint);

		// Centres each handle on its bar's top-right corner, the same point the handle hit tests
		// use.
		int dragHandleXOffset = dragHandle.getWidth() / 2;
		int dragHandleYOffset = dragHandle.getHeight() / 2;
		canvas.drawBitmap(dragHandle, leftX1 + barWidth - dragHandleXOffset, topY1 - dragHandleYOffset, paint);
		canvas.drawBitmap(dragHandle, leftX2 + barWidth- dragHandleXOffset, topY2 - dragHandleYOffset, paint);
		
		if (!introShown) {
			canvas.drawBitmap(introPage5, AppConfig.screenWidth - introPage5.getWidth(), AppConfig.screenHeight - introPage5.getHeight() - 100,
					paint);
			canvas.drawBitmap(introPage6, 0, bottomY1 + 100,
					paint);
			canvas.drawBitmap(introPage7, AppConfig.screenWidth - introPage7.getWidth(), topY1 - introPage7.getHeight(),
					paint);
		
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();

		switch (action) {

		case MotionEvent.ACTION_DOWN:
			introShown = true;
			PrefsUtil.putBoolean(HeightActivity.instance, "showHeightIntro", introShown);
			downX = x;
			downY = y;
			lastX = x;
			lastY = y;

			// a touch on a drag handle does not start dragging a whole bar
			if (hitTest(x, y, leftX1 + barWidth, topY1 , leftX1 + barWidth, topY1)) {
				
			} else if (hitTest(x, y, leftX2 + barWidth, topY2 ,
					leftX2 + barWidth, topY2)) {
			
			} else {
				// Bar 1 is tested first, so where the two padded boxes overlap the green bar is
				// dragged.
				if (hitTest(x, y, leftX1, topY1, leftX1 + barWidth, bottomY1)) {
					draggingFirst = true;
				} else if (hitTest(x, y, leftX2, topY2, leftX2 + barWidth, bottomY2)) {
					draggingSecond = true;
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			draggingFirst = false;
			draggingSecond = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// The handle box is about ±70 px around the current corner, and topY follows the
			// finger, so the box stays under it. The y < bottom test keeps the top above the
			// bottom. These checks come before the drag flags, so a bar drag that passes over a
			// handle resizes instead.
			if (hitTest(x, y, leftX1 + barWidth - 20, topY1 - 20, leftX1 + barWidth + 20,
							topY1 + 20) && y < bottomY1) {
				topY1 = y;
			} else if (hitTest(x, y, leftX2 + barWidth - 20, topY2 - 20, leftX2 + barWidth + 20,
							topY2 + 20) && y < bottomY2) {
				topY2 = y;
			} else if (draggingFirst) {
				// The deltas are measured from the last drag position, which ACTION_DOWN seeds, so
				// each move shifts the bar only by the finger's step.
				deltaX = x - lastX;
				lastX = x;
				deltaY = y - lastY;
				lastY = y;
				leftX1 += deltaX;
				topY1 += deltaY;
				bottomY1 += deltaY;
			} else if (draggingSecond) {
				deltaX = x - lastX;
				lastX = x;
				deltaY = y - lastY;
				lastY = y;

				leftX2 += deltaX;
				topY2 += deltaY;
				bottomY2 += deltaY;
			}
			break;
		default:
		}
		invalidate();
		return true;

	}

}
