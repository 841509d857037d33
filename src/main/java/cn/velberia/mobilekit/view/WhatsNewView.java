/*
 * Four-page animated intro screen drawn on a SurfaceView. All content sits in one column four
 * screen heights tall. A vertical swipe in onTouchEvent changes pageIndex and scrollDirection;
 * each drawFrame call then moves every stored y coordinate by scrollStep until the chosen page
 * fills the screen. A shared frameCounter, reset on each page change, times the slide-in, sprite
 * and pulsing animations on all pages. surfaceCreated starts a WhatsNewViewRenderer thread with
 * this view and surfaceDestroyed clears running; on the last page, tapping the start image calls
 * Navigator.openAd.
 */
package cn.velberia.mobilekit.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.velberia.mobilekit.Navigator;
import cn.velberia.mobilekit.WhatsNewActivity;
import cn.velberia.mobilekit.utils.AppConfig;
import cn.velberia.mobilekit.utils.BitmapLoader;

public class WhatsNewView extends SurfaceView implements SurfaceHolder.Callback {
	private Bitmap arrowBitmap;
	private Bitmap startBitmap;
	private Bitmap page0Part0;
	private Bitmap page0Part1;
	private Bitmap page0Part2;
	private Bitmap page1Part0;
	private Bitmap page1Part1;
	private Bitmap page1Part2;
	private Bitmap page1Part3;
	private Bitmap page1Part4;
	private Bitmap page2Part0;
	private Bitmap page2Part1;
	private Bitmap page2Part2;
	private Bitmap page2Part3;
	private Bitmap page2Part4;
	private Bitmap page2Part5;
	private Bitmap page2Part6;
	private Bitmap page3Part0;
	private Bitmap page3Part1;
	private Bitmap page3Part2;
	private Bitmap page3Part3;
	/**
	 * Five points of the line joining the pages, with y values that scroll with the content. The
	 * first point also anchors the animated arrow and the last anchors the start image.
	 */
	private int[][] decorPositions;
	/**
	 * Current y of each page's bitmaps. Entries for page k include k screen heights, and drawFrame
	 * shifts every entry by the frame's scroll amount.
	 */
	private int[] page0Y;
	private int[] page1Y;
	private int[] page2Y;
	private int[] page3Y;
	private int arrowX;
	private int arrowY;
	private int startX;
	private int startY;
	/**
	 * One width-200th of the screen, used as the slide unit: 5 px on a 1080-wide screen, so a
	 * finished 30-step slide covers 150 px.
	 */
	private int pixelStep;

	
	Paint paint = new Paint();
	SurfaceHolder holder;
	AssetManager assets;
	
	/**
	 * Width and height come from AppConfig.screenWidth and AppConfig.screenHeight; every layout
	 * value below assumes these are the screen size in pixels.
	 */
	private static final int screenWidth = AppConfig.screenWidth;
	private static final int screenHeight = AppConfig.screenHeight;
	public boolean running = true;	
	/**
	 * Frames since the last page change. drawFrame increments it before use, so the first frame
	 * after a reset sees 1.
	 */
	private int frameCounter = 0;
	/**
	 * On-screen y of page 0's top. A page is fully shown when this equals -screenHeight *
	 * pageIndex.
	 */
	private int scrollOffset = 0;
	/**
	 * Pixels moved per scrolling frame, chosen to divide screenHeight so the column stops exactly
	 * on a page. 1280 gives 128, or 10 frames per page; 854 fails every divisor test down to 2 and
	 * gives 427.
	 */
	private int scrollStep;
	private int pageIndex = 0;
	private float touchDownY;
	private int[][] guideLines = new int[][] { 
			{AppConfig.screenWidth / 5, screenHeight / 6},
			{AppConfig.screenWidth * 4 / 5, screenHeight / 6},
			{-50, screenHeight / 4},
			{AppConfig.screenWidth + 50, screenHeight / 4},
			{AppConfig.screenWidth / 3, screenHeight / 2},
			{AppConfig.screenWidth * 4 / 5, screenHeight / 2} };
	private int pulseStep = 1;
	private int pulseValue = 0;
	/**
	 * 0 when idle, 1 while moving to a higher page (content rises), 2 while moving to a lower one.
	 */
	private int scrollDirection = 0;
	/**
	 * Swings between -10 and 10 degrees in 0.25 steps, taking 80 frames each way. Quarter steps
	 * are exact in float, so the == tests in drawFrame do hit the end values.
	 */
	private float arrowAngle = 10;
	private float arrowAngleStep = -0.25f;
	
	public WhatsNewView(Context context, AttributeSet attrs) {
		super(context, attrs);	
		holder = getHolder();  
		holder.addCallback(this);	
		// Asset folder by width: l up to 540 px, m up to 960 px, h otherwise.
		String path = "whatsnew/h/";
		if (AppConfig.screenWidth <= 540)
			path = "whatsnew/l/";
		else if (AppConfig.screenWidth <= 960)
			path = "whatsnew/m/";
		assets = getResources().getAssets();
		arrowBitmap = BitmapLoader.load(path + "arrow.png", assets);
		startBitmap = BitmapLoader.load(path + "start.png", assets);
		page0Part0 = BitmapLoader.load(path + "m0_0.png", assets);
		page0Part1 = BitmapLoader.load(path + "m0_1.png", assets);
		page0Part2 = BitmapLoader.load(path + "m0_2.png", assets);
		page1Part0 = BitmapLoader.load(path + "m1_0.png", assets);
		page1Part1 = BitmapLoader.load(path + "m1_1.png", assets);
		page1Part2 = BitmapLoader.load(path + "m1_2.png", assets);
		page1Part3 = BitmapLoader.load(path + "m1_3.png", assets);
		page1Part4 = BitmapLoader.load(path + "m1_4.png", assets);
		page2Part0 = BitmapLoader.load(path + "m2_0.png", assets);
		page2Part1 = BitmapLoader.load(path + "m2_1.png", assets);
		page2Part2 = BitmapLoader.load(path + "m2_2.png", assets);
		page2Part3 = BitmapLoader.load(path + "m2_3.png", assets);
		page2Part4 = BitmapLoader.load(path + "m2_4.png", assets);
		page2Part5 = BitmapLoader.load(path + "m2_5.png", assets);
		page2Part6 = BitmapLoader.load(path + "m2_6.png", assets);
		page3Part0 = BitmapLoader.load(path + "m3_0.png", assets);
		page3Part1 = BitmapLoader.load(path + "m3_1.png", assets);
		page3Part2 = BitmapLoader.load(path + "m3_2.png", assets);
		page3Part3 = BitmapLoader.load(path + "m3_3.png", assets);
		// pick a scroll step that divides the screen height evenly
		if (screenHeight % 10 == 0)
			scrollStep = screenHeight / 10;
		else if (screenHeight % 8 == 0)
			scrollStep = screenHeight / 8;
		else if (screenHeight % 5 == 0)
			scrollStep = screenHeight / 5;
		else if (screenHeight % 4 == 0)
			scrollStep = screenHeight / 4;
		else if (screenHeight % 3 == 0)
			scrollStep = screenHeight / 3;
		else if (screenHeight % 2 == 0)
			scrollStep = screenHeight / 2;
		else
			scrollStep = screenHeight;
		// Point k lies on page k, at k screen heights plus a fraction; the last two points both
		// lie on page 3, near its top and its bottom.
		decorPositions = new int[][] {{AppConfig.screenWidth / 2 - 20, screenHeight * 4 / 5},
				{AppConfig.screenWidth / 10, screenHeight + screenHeight / 8},
				{AppConfig.screenWidth * 9 / 10, screenHeight * 2 + screenHeight / 8},
				{AppConfig.screenWidth / 3, screenHeight * 3 + screenHeight / 5},
				{AppConfig.screenWidth / 2, screenHeight * 3 + screenHeight * 4 / 5}};
		// All three page-0 bitmaps are centred on the same line, a third of the way down, so they
		// overlap and drawFrame spreads them apart sideways.
		page0Y = new int[] {screenHeight / 3 - page0Part0.getHeight() / 2, screenHeight / 3 - page0Part1.getHeight() / 2, screenHeight / 3 - page0Part2.getHeight() / 2};
		// Page-1 rows are one screen height down; parts 1 and 2 stack above part 0 by fractions of
		// part 0's height.
		page1Y = new int[] {screenHeight * 3 / 5 - page1Part0.getHeight() / 2 + screenHeight,
				screenHeight * 3 / 5 - page1Part0.getHeight() / 2 - page1Part0.getHeight() * 4 / 7 + screenHeight,
				screenHeight * 3 / 5 - page1Part0.getHeight() / 2 - page1Part0.getHeight() * 4 / 7 + screenHeight - page1Part0.getHeight() / 5,
				screenHeight * 9 / 8, screenHeight * 9 / 8 + page1Part4.getHeight()};
		page2Y = new int[] {screenHeight * 2 / 5 + page2Part1.getHeight() + screenHeight * 2 - 10, 
				screenHeight * 2 / 5 + screenHeight * 2,
				screenHeight * 2 / 5 + page2Part1.getHeight() + screenHeight * 2 - 10 + page2Part0.getHeight() / 5,
				screenHeight * 2 / 5 + page2Part1.getHeight() + screenHeight * 2 + page2Part0.getHeight() / 5,
				screenHeight * 2 / 5 + page2Part1.getHeight() + screenHeight * 2 + page2Part0.getHeight() / 5,
				screenHeight / 8 + screenHeight * 2, screenHeight / 8 + screenHeight * 2 + page2Part6.getHeight()};
		page3Y = new int[] {screenHeight / 5 + screenHeight * 3 - 10,
				 screenHeight / 5 + screenHeight * 3 - 13 + page3Part0.getHeight(), 
				 screenHeight * 3 + 50, screenHeight * 3 + 50 + page3Part3.getHeight()}; 
		// The arrow position comes from the first line point and the start image is centred on the
		// last, so both must be set after decorPositions.
		arrowX = AppConfig.screenWidth / 2 - arrowBitmap.getWidth() / 6;
		arrowY = decorPositions[0][1] - arrowBitmap.getHeight();
		startX = (AppConfig.screenWidth - startBitmap.getWidth()) / 2;
		startY = decorPositions[4][1] - startBitmap.getHeight() / 2;
		pixelStep = AppConfig.screenWidth / 200;
	}

	protected final void drawFrame(Canvas canvas) {
		frameCounter++;
		paint.setAntiAlias(true);
		int pxScount = 0;
		// pxScount is the amount to move this frame, positive when content moves up. With
		// screenHeight 1280, going from page 0 to 1 sets the target to -1280. Offsets 0, -128 …
		// -1152 are above it, so ten frames each subtract 128; at -1280 neither test holds and
		// scrollDirection returns to 0.
		if (scrollOffset > -screenHeight * pageIndex && scrollDirection == 1) {
			pxScount = scrollStep;
		} else if (scrollOffset < -screenHeight * pageIndex && scrollDirection == 2) {
			pxScount = -scrollStep;
		} else {
			scrollDirection = 0;
		}
		// Every stored position below is shifted by this same pxScount. Anything new drawn on the
		// column needs the same shift, or it drifts away from the rest while scrolling.
		scrollOffset -= pxScount;
		
		paint.setStyle(Paint.Style.FILL);
		
		// One background band per page, each a screen height tall, painted first so the bitmaps
		// land on top.
		paint.setColor(Color.rgb(23, 29, 51));
		canvas.drawRect(new RectF(0, scrollOffset, screenWidth, scrollOffset + screenHeight), paint);
		paint.setColor(Color.rgb(23, 40, 65));
		canvas.drawRect(new RectF(0, scrollOffset + screenHeight, screenWidth, scrollOffset + screenHeight * 2), paint);
		paint.setColor(Color.rgb(8, 50, 60));
		canvas.drawRect(new RectF(0, scrollOffset + screenHeight * 2, screenWidth, scrollOffset + screenHeight * 3), paint);
		paint.setColor(Color.rgb(24, 36, 72));
		canvas.drawRect(new RectF(0, scrollOffset + screenHeight * 3, screenWidth, scrollOffset + screenHeight * 4), paint);
	
		paint.setColor(Color.rgb(40, 71, 103));
		paint.setStrokeWidth(3);
		decorPositions[0][1] -= pxScount;
		decorPositions[1][1] -= pxScount;
		decorPositions[2][1] -= pxScount;
		decorPositions[3][1] -= pxScount;
		decorPositions[4][1] -= pxScount;
		canvas.drawLine(decorPositions[0][0], decorPositions[0][1], decorPositions[1][0], decorPositions[1][1], paint);
		canvas.drawLine(decorPositions[1][0], decorPositions[1][1], decorPositions[2][0], decorPositions[2][1], paint);
		canvas.drawLine(decorPositions[2][0], decorPositions[2][1], decorPositions[3][0], decorPositions[3][1], paint);
		canvas.drawLine(decorPositions[3][0], decorPositions[3][1], decorPositions[4][0], decorPositions[4][1], paint);
		
		arrowY -= pxScount;
		// save and restore keep the one-frame clip from cutting off everything drawn after the
		// arrow.
		canvas.save();
		// the arrow bitmap is a strip of four frames; show only one
		canvas.clipRect(arrowX, arrowY, arrowX + arrowBitmap.getWidth() / 4, arrowY + arrowBitmap.getHeight());
		// The arrow is only drawn on pages 0 and 1; on later pages the clip stays empty.
		if (pageIndex < 2) {
			// The sprite frame changes every 10 frames and cycles every 40. At frameCounter 57, 57
			// % 40 = 17 gives frame 1, so the strip is drawn one quarter width further left,
			// putting its second frame inside the clip.
			int spriteFrame = frameCounter % 40 < 10 ? 0 : frameCounter % 40  < 20 ? 1 : frameCounter % 40  < 30 ? 2 : 3;
			canvas.drawBitmap(arrowBitmap, arrowX - spriteFrame * (arrowBitmap.getWidth() / 4), arrowY, paint);
		}
		canvas.restore();

		// pulseValue bounces between 1 and 99. At 99 the next step would reach 100, so the step
		// turns to -1 and the value drops to 98; at 1 the step turns back to +1. Dividing by 5
		// gives offsets from 0 to 19 px.
		if (pulseValue + pulseStep >= 100)
			pulseStep = -1;
		else if (pulseValue + pulseStep <= 0)
			pulseStep = 1;
		pulseValue += pulseStep;
		page0Y[2] -= pxScount;
		// Part 2 drifts left by up to 19 px while part 1 drifts right by twice that, less 5, so
		// the pair pulses apart and together around part 0.
		canvas.drawBitmap(page0Part2, (AppConfig.screenWidth - page0Part2.getWidth()) / 2 - pulseValue / 5, page0Y[2], paint);
		page0Y[0] -= pxScount;
		canvas.drawBitmap(page0Part0, (AppConfig.screenWidth - page0Part0.getWidth()) / 2, page0Y[0], paint);
		page0Y[1] -= pxScount;
		canvas.drawBitmap(page0Part1, (AppConfig.screenWidth - page0Part1.getWidth()) / 2 + (pulseValue / 5) * 2 - 5, page0Y[1], paint);
		
		page1Y[0] -= pxScount;
		page1Y[1] -= pxScount;
		page1Y[2] -= pxScount;
		page1Y[3] -= pxScount;
		page1Y[4] -= pxScount;
		canvas.drawBitmap(page1Part0, AppConfig.screenWidth * 2 / 5 - page1Part0.getWidth() / 2, page1Y[0], paint);
		// Page-1 timeline after a page change: part 0 always, part 1 from frame 50, and part 3
		// sliding left from 50. Part 4 slides from 60, and part 2 appears at 80, when part 3 stops
		// at 30 steps. At frame 65, part 3 is 15 steps in and part 4 is 5 steps in. The branches
		// test the latest stage first, so each frame takes exactly one stage.
		if (frameCounter >= 80) {
			canvas.drawBitmap(page1Part1, AppConfig.screenWidth * 2 / 5 - page1Part1.getWidth() / 2, page1Y[1], paint);
			canvas.drawBitmap(page1Part2, AppConfig.screenWidth * 2 / 5 - page1Part2.getWidth() / 2, page1Y[2], paint);
			canvas.drawBitmap(page1Part3, AppConfig.screenWidth - page1Part3.getWidth() - 50 - pixelStep * 30, page1Y[3], paint);
			// At frame 90 the sliding formula already gives 30 steps, the same as the fixed
			// branch, so the image stops without a jump.
			if (frameCounter <= 90)
				canvas.drawBitmap(page1Part4, AppConfig.screenWidth - page1Part4.getWidth() - 50 - pixelStep * (frameCounter - 60), page1Y[4], paint);
			else
				canvas.drawBitmap(page1Part4, AppConfig.screenWidth - page1Part4.getWidth() - 50 - pixelStep * 30, page1Y[4], paint);
		} else if (frameCounter >= 60) {
			canvas.drawBitmap(page1Part1, AppConfig.screenWidth * 2 / 5 - page1Part1.getWidth() / 2, page1Y[1], paint);
			canvas.drawBitmap(page1Part3, AppConfig.screenWidth - page1Part3.getWidth() - 50 - pixelStep * (frameCounter - 50) , page1Y[3], paint);
			canvas.drawBitmap(page1Part4, AppConfig.screenWidth - page1Part4.getWidth() - 50 - pixelStep * (frameCounter - 60) , page1Y[4], paint);
		} else if (frameCounter >= 50) {
			canvas.drawBitmap(page1Part1, AppConfig.screenWidth * 2 / 5 - page1Part1.getWidth() / 2, page1Y[1], paint);
			canvas.drawBitmap(page1Part3, AppConfig.screenWidth - page1Part3.getWidth() - 50 - pixelStep * (frameCounter - 50) , page1Y[3], paint);
		}
		page2Y[0] -= pxScount;
		page2Y[1] -= pxScount;
		page2Y[2] -= pxScount;
		page2Y[3] -= pxScount;
		page2Y[4] -= pxScount;
		page2Y[5] -= pxScount;
		page2Y[6] -= pxScount;
		canvas.drawBitmap(page2Part0, AppConfig.screenWidth * 3 / 5 - page2Part0.getWidth() / 2, page2Y[0], paint);
		// Page-2 timeline: part 0 always, and part 1 from frame 50. Part 5 slides right from 50
		// and stops at 30 steps at 80, while part 6 slides from 60 and stops after 90. Part 2
		// appears at 80; parts 3 and 4 appear at 110 on either side of part 0, pulsing outward.
		if (frameCounter >= 110) {
			canvas.drawBitmap(page2Part1, AppConfig.screenWidth * 3 / 5 - page2Part1.getWidth() / 2, page2Y[1], paint);
			canvas.drawBitmap(page2Part2, AppConfig.screenWidth * 3 / 5 - page2Part2.getWidth() / 2, page2Y[2], paint);
			canvas.drawBitmap(page2Part3, AppConfig.screenWidth * 3 / 5 - page2Part0.getWidth() / 2 - page2Part3.getWidth() + 10 - pulseValue / 5, page2Y[3], paint);
			canvas.drawBitmap(page2Part4, AppConfig.screenWidth * 3 / 5 + page2Part0.getWidth() / 2 + pulseValue / 5, page2Y[4], paint);
			canvas.drawBitmap(page2Part5, 10 + pixelStep * 30, page2Y[5], paint);
			canvas.drawBitmap(page2Part6, 10 + pixelStep * 30, page2Y[6], paint);
		} else if (frameCounter >= 80) {
			canvas.drawBitmap(page2Part1, AppConfig.screenWidth * 3 / 5 - page2Part1.getWidth() / 2, page2Y[1], paint);
			canvas.drawBitmap(page2Part2, AppConfig.screenWidth * 3 / 5 - page2Part2.getWidth() / 2, page2Y[2], paint);
			canvas.drawBitmap(page2Part5, 10 + pixelStep * 30, page2Y[5], paint);
			if (frameCounter <= 90)
				canvas.drawBitmap(page2Part6, 10 + pixelStep * (frameCounter - 60), page2Y[6], paint);
			else
				canvas.drawBitmap(page2Part6, 10 + pixelStep * 30, page2Y[6], paint);
		} else if (frameCounter >= 60) {
			canvas.drawBitmap(page2Part1, AppConfig.screenWidth * 3 / 5 - page2Part1.getWidth() / 2, page2Y[1], paint);
			canvas.drawBitmap(page2Part5, 10 + pixelStep * (frameCounter - 50), page2Y[5], paint);
			canvas.drawBitmap(page2Part6, 10 + pixelStep * (frameCounter - 60), page2Y[6], paint);
		} else if (frameCounter >= 50) {
			canvas.drawBitmap(page2Part1, AppConfig.screenWidth * 3 / 5 - page2Part1.getWidth() / 2, page2Y[1], paint);
			canvas.drawBitmap(page2Part5, 10 + pixelStep * (frameCounter - 50), page2Y[5], paint);
		}
		
		// Page 3 shares decorPositions[3][0] as the centre column for its first two images.
		page3Y[0] -= pxScount;
		page3Y[1] -= pxScount;
		page3Y[2] -= pxScount;
		page3Y[3] -= pxScount;
		canvas.drawBitmap(page3Part0, decorPositions[3][0] - page3Part0.getWidth() / 2, page3Y[0], paint);
		Matrix matrix = new Matrix();
		// The step flips only when the angle is exactly at an end, which the quarter steps always
		// reach from the start value of 10.
		if (arrowAngle == 10)
			arrowAngleStep = -0.25f;
		else if (arrowAngle == -10)
			arrowAngleStep = 0.25f;
		arrowAngle += arrowAngleStep;
		// Rotates about the bitmap's own centre, then moves that centre to the line point's x and
		// page3Y[1].
		matrix.postRotate(arrowAngle , page3Part1.getWidth() / 2, page3Part1.getHeight() / 2);
		matrix.postTranslate(decorPositions[3][0] - page3Part1.getWidth() / 2, page3Y[1] - page3Part1.getHeight() / 2);
		canvas.drawBitmap(page3Part1, matrix, paint);
		// Page-3 timeline: part 2 slides left from frame 50 and stops after 80; part 3 slides from
		// 60 and stops after 90. Unlike page 1 there is no extra 50 px margin.
		if (frameCounter >= 80) {
			canvas.drawBitmap(page3Part2, AppConfig.screenWidth - page3Part2.getWidth() - pixelStep * 30, page3Y[2], paint);
			if (frameCounter <= 90)
				canvas.drawBitmap(page3Part3, AppConfig.screenWidth - page3Part3.getWidth() - pixelStep * (frameCounter - 60), page3Y[3], paint);
			else
				canvas.drawBitmap(page3Part3, AppConfig.screenWidth - page3Part3.getWidth() - pixelStep * 30, page3Y[3], paint);
		} else if (frameCounter >= 60) {
			canvas.drawBitmap(page3Part2, AppConfig.screenWidth - page3Part2.getWidth() - pixelStep * (frameCounter - 50), page3Y[2], paint);
			canvas.drawBitmap(page3Part3, AppConfig.screenWidth - page3Part3.getWidth() - pixelStep * (frameCounter - 60), page3Y[3], paint);
		} else if (frameCounter >= 50) {
			canvas.drawBitmap(page3Part2, AppConfig.screenWidth - page3Part2.getWidth() - pixelStep * (frameCounter - 50), page3Y[2], paint);
		}
		// The start image scrolls with the column, and onTouchEvent hit-tests its current startY.
		startY -= pxScount;
		canvas.drawBitmap(startBitmap, startX, startY, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		
        switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Kept so ACTION_UP can measure the vertical swipe distance.
			touchDownY = y;
			// The start image only responds while page 3 is the current page, using its on-screen
			// bounds.
			if (pageIndex == 3 && x > startX && x < startX + startBitmap.getWidth() && y > startY && y < startY + startBitmap.getHeight())
				Navigator.openAd(WhatsNewActivity.instance);
			break;
		case MotionEvent.ACTION_UP:
			// A swipe up of at least 100 px moves to the next page (down at y 900 and up at 780
			// gives 120); a swipe down of at least 100 px goes back. pageIndex stays within 0 to
			// 3, and a shorter move does nothing.
			if (touchDownY - y >= 100) {
				if (pageIndex + 1 <= 3) {
					scrollDirection = 1;
					pageIndex++;
					// Restarting the frame count replays the timed animations on the new page.
					frameCounter = 0;
				}
			} else if (touchDownY - y <= -100) {
				if (pageIndex - 1 >= 0) {
					scrollDirection = 2;
					pageIndex--;
					frameCounter = 0;
				}
			}
			break;
		// Moves are ignored, so the content only scrolls after the finger lifts.
		case MotionEvent.ACTION_MOVE:
			break;
		}
		return true;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Each surface creation starts a new renderer thread with this view.
		running = true;
		new Thread(new WhatsNewViewRenderer(this)).start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag is the only stop signal this view gives its renderer.
		running = false;	
	}
}
