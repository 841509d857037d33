/*
 * Interactive angle gauge drawn on a transparent SurfaceView. A pivot point and two arm endpoints
 * are held in public static fields; onTouchEvent moves them, and drawFrame draws them each frame.
 * drawFrame is called in a loop by an AngleRenderTask thread, which surfaceCreated starts and
 * surfaceDestroyed stops through the running flag. The wedge, the arrow rotations and the printed
 * degree value all come from angle fields read from AngleActivity, so this class never computes an
 * angle itself. While handleEnabled is false nothing is drawn, and the next touch places the pivot
 * and turns the handles back on.
 */
package cn.velberia.mobilekit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.velberia.mobilekit.AngleActivity;
import cn.velberia.mobilekit.utils.AppConfig;
import cn.velberia.mobilekit.utils.BitmapLoader;

import java.text.DecimalFormat;

public final class AngleView extends SurfaceView implements
		SurfaceHolder.Callback {
	public static float centerX;
	public static float centerY;
	public static float arm1X;
	public static float arm1Y;
	public static float arm2X;
	public static float arm2Y;
	/**
	 * Static, so it is shared by every instance. While it is false, drawFrame draws nothing and
	 * the next ACTION_DOWN rebuilds the whole gauge around the finger.
	 */
	public static boolean handleEnabled = true;
	private boolean draggingPivot;
	private boolean draggingArm1;
	private boolean draggingArm2;
	private final int touchSlop = 40;
	public float dragDeltaY;
	public float dragDeltaX;
	private Bitmap redArrowBitmap;
	private Bitmap yellowArrowBitmap;
	/**
	 * The render thread reads this flag on each loop pass, so clearing it ends the loop once the
	 * frame in progress is posted.
	 */
	public boolean running = true;
	/**
	 * Minimum squared distance from the pivot, about 141 px, that a dragged arm end must keep; if
	 * the finger comes closer, the arm stays where it last was.
	 */
	int grabDistanceSq = 20000;

	Paint paint = new Paint();
	SurfaceHolder holder;

	public AngleView(final Context con) {
		super(con);
		holder = getHolder();
		holder.addCallback(this);
		if (AppConfig.screenWidth <= 540) {
			redArrowBitmap = BitmapLoader.load("angle/m/anglearrowred.png", getResources().getAssets());
			yellowArrowBitmap = BitmapLoader.load("angle/m/anglearrowyellow.png", getResources().getAssets());
		} else {
			redArrowBitmap = BitmapLoader.load("angle/h/anglearrowred.png", getResources().getAssets());
			yellowArrowBitmap = BitmapLoader.load("angle/h/anglearrowyellow.png", getResources().getAssets());
		}
		// Start pose puts the pivot at a quarter of the width and both arm ends half a width from
		// it. arm2 lies level to the right, while arm1 sits w/4 right and sqrt((w/2)²-(w/4)²) up,
		// which is 60 degrees from arm2. For w = 720 the pivot is at x 180, arm2 at x 540, and
		// arm1 at x 360, about 312 px above the centre height.
		centerX = AppConfig.screenWidth / 4;
		centerY = AppConfig.screenHeight / 2;
		arm1X = AppConfig.screenWidth / 2;
		arm1Y = (float) (AppConfig.screenHeight / 2)
				- (float) Math.sqrt(AppConfig.screenWidth / 2
						* (AppConfig.screenWidth / 2) - (AppConfig.screenWidth / 4)
						* (AppConfig.screenWidth / 4));
		arm2X = AppConfig.screenWidth * 3 / 4;
		arm2Y = AppConfig.screenHeight / 2;
		// The surface is drawn above the window, and the render loop clears it each frame, so only
		// what drawFrame paints covers the content behind.
		super.setZOrderOnTop(true);
		holder.setFormat(-2);
	}

	private void drawArm(final Canvas canvas, final float armX, final float armY) {
		paint.setStrokeWidth(8);
		canvas.drawLine(centerX, centerY, armX, armY, paint);
	}

	/**
	 * The hit box reaches 40 px left and up but 80 px right and down of the target. For a target
	 * at (100, 100), any x and y from 60 to 180 count as near.
	 */
	private static boolean isNear(final float x, final float y, final float targetX, final float targetY) {
		return x >= targetX - 40 && x <= targetX + 80 && y >= targetY - 40
				&& y <= targetY + 80;
	}

	protected final void drawFrame(final Canvas canvas) {
		paint.setColor(Color.WHITE);
		paint.setTextSize(AppConfig.textSize);
		paint.setAntiAlias(true);
		// With handles hidden the frame is left fully cleared.
		if (handleEnabled) {
			float r;
			// Wedge radius grows in three width tiers: up to 540 px, up to 960 px, and wider.
			if (AppConfig.screenWidth <= 540) {
				r = 60;
			} else if (AppConfig.screenWidth <= 960) {
				r = 100;
			} else {
				r = 150;
			}
			final RectF oval = new RectF();
			paint.setColor(Color.WHITE);
			paint.setAlpha(150);
			paint.setStyle(Paint.Style.FILL);
			final RectF rectF = new RectF();
			rectF.set(centerX - r, centerY - r, centerX + r, centerY + r);
			// Filled, translucent wedge at the pivot. The sweep begins at AngleActivity.endAngle
			// and spans AngleActivity.startAngle degrees, and useCenter closes it to the pivot.
			canvas.drawArc(rectF, (float) AngleActivity.endAngle, (float) AngleActivity.startAngle, true, paint);
			paint.setColor(Color.rgb(255, 91, 69));
			drawArm(canvas, arm1X, arm1Y);
			paint.setColor(Color.rgb(255, 248, 137));
			drawArm(canvas, arm2X, arm2Y);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(centerX, centerY, 10, paint);
			// o is half the red arrow's width and is used as both rotation-pivot coordinates for
			// both bitmaps. The translate then lands that point on the arm end, so the yellow
			// arrow is placed using the red one's size.
			int o = redArrowBitmap.getWidth() / 2;
			Matrix matrix = new Matrix();
			matrix.postRotate((float) AngleActivity.lastAngle, o, o);
			matrix.postTranslate(arm1X - o, arm1Y - o);
			canvas.drawBitmap(redArrowBitmap, matrix, paint);
			Matrix matrix2 = new Matrix();
			matrix2.postRotate((float) AngleActivity.currentAngle, o, o);
			matrix2.postTranslate(arm2X - o, arm2Y - o);
			canvas.drawBitmap(yellowArrowBitmap, matrix2, paint);
			paint.setStrokeWidth(8);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			if (AppConfig.screenWidth <= 540) {
				paint.setTextSize(AppConfig.textSize);
			} else if (AppConfig.screenWidth <= 960) {
				paint.setTextSize(AppConfig.textSize + 10);
			} else {
				paint.setTextSize(AppConfig.textSize * 2);
			}
			
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			String text = decimalFormat.format(AngleActivity.startAngle) + "°";
			paint.setColor(Color.rgb(100, 255, 100));
			// The label sits halfway between the pivot and the midpoint of the two arm ends. With
			// the pivot at (0, 0), arm1 at (100, 0) and arm2 at (0, 100), it lands at (25, 25).
			canvas.drawText(text, (arm1X + arm2X + centerX * 2) / 4, (arm1Y + arm2Y + centerY * 2) / 4, paint);
		}
	}

	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		// getAction() is compared with the MotionEvent codes 0 (down), 1 (up) and 2 (move). Other
		// actions, such as cancel, fall through, and all events are consumed by returning true.
		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();
		switch (action) {
		case 0:
			// A first touch while hidden drops the pivot under the finger and starts a pivot drag
			// at once.
			if (!handleEnabled) {
				centerX = x;
				centerY = y;
				draggingPivot = true;
				handleEnabled = true;
				// Within 100 px of the left edge, both arms point right; within 100 px of the
				// right edge, they start from the left. Otherwise both ends go to the top quarter,
				// 80 px in from each side.
				if (centerX < 100) {
					arm1X = AppConfig.screenWidth / 2;
					arm2X = AppConfig.screenWidth - 80;
					arm1Y = AppConfig.screenHeight / 4;
					arm2Y = AppConfig.screenHeight * 3 / 4;
				} else if (centerX > AppConfig.screenWidth - 100) {
					arm1X = 80;
					arm2X = AppConfig.screenWidth / 2;
					arm1Y = AppConfig.screenHeight / 4;
					arm2Y = AppConfig.screenHeight * 3 / 4;
				} else {
					arm1X = 80;
					arm2X = AppConfig.screenWidth - 80;
					arm1Y = AppConfig.screenHeight / 4;
					arm2Y = AppConfig.screenHeight / 4;
				}
			} else if (isNear(x, y, centerX, centerY)) {
				draggingPivot = true;
			} else if (isNear(x, y, arm1X, arm1Y)) {
				draggingArm1 = true;
			} else if (isNear(x, y, arm2X, arm2Y)) {
				draggingArm2 = true;
			}
			break;
		case 1:
			// On release, the pivot jumps to the finger without moving the arms, unlike the move
			// case. A dragged arm end takes the finger position only if the squared distance test
			// passes: a finger 100 px right and 100 px down from the pivot gives 10000 + 10000 =
			// 20000 and is accepted.
			if (draggingPivot) {
				centerX = x;
				centerY = y;
			} else if (draggingArm1 && Math.abs(x - centerX) * Math.abs(x - centerX)
					+ Math.abs(y - centerY) * Math.abs(y - centerY) >= grabDistanceSq) {
				arm1X = x;
				arm1Y = y;
			} else if (draggingArm2 && Math.abs(x - centerX) * Math.abs(x - centerX)
					+ Math.abs(y - centerY) * Math.abs(y - centerY) >= grabDistanceSq) {
				arm2X = x;
				arm2Y = y;
			}
			// Every drag ends on release, so the next down must hit a handle again.
			draggingPivot = false;
			draggingArm1 = false;
			draggingArm2 = false;
			break;
		case 2:
			// Dragging the pivot shifts both arm ends by the same delta, so the gauge moves as one
			// piece and its angle is kept.
			if (draggingPivot) {
				dragDeltaX = x - centerX;
				dragDeltaY = y - centerY;
				arm1X += dragDeltaX;
				arm2X += dragDeltaX;
				arm1Y += dragDeltaY;
				arm2Y += dragDeltaY;
				centerX = x;
				centerY = y;
			} else if (draggingArm1 && Math.abs(x - centerX) * Math.abs(x - centerX)
					+ Math.abs(y - centerY) * Math.abs(y - centerY) >= grabDistanceSq) {
				arm1X = x;
				arm1Y = y;
			} else if (draggingArm2 && Math.abs(x - centerX) * Math.abs(x - centerX)
					+ Math.abs(y - centerY) * Math.abs(y - centerY) >= grabDistanceSq) {
				arm2X = x;
				arm2Y = y;
			}
			break;
		}
		return true;
	}

	@Override
	public final void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
	}

	@Override
	public final void surfaceCreated(final SurfaceHolder holder) {
		// Each surface creation starts a fresh render thread that draws into this view.
		running = true;
		new Thread(new AngleRenderTask(this)).start();
	}

	@Override
	public final void surfaceDestroyed(final SurfaceHolder holder) {
		// Stops the current render thread; a later surfaceCreated sets the flag again and starts a
		// new one.
		running = false;
	}
}
