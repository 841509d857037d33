/*
 * Shows a full-screen ruler: a scale labelled in cm on one edge, an inch scale in eighths on the
 * other, and two red marker lines whose separation is printed in both units. onTouchEvent moves
 * the markers, recomputes the two distance strings and calls invalidate; onDraw only reads that
 * state. A double tap inside tapTimeout toggles mirrorMode, which swaps the edges the two scales
 * are drawn on.
 */
package cn.velberia.mobilekit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.velberia.mobilekit.utils.AppConfig;
import cn.velberia.mobilekit.utils.ScreenSizeUtil;

import java.text.DecimalFormat;

public class RulerView extends View {
	/**
	 * Tick lengths in pixels: short for plain ticks, medium for halves or quarters, long for whole
	 * labelled units.
	 */
	int shortTickLength = 75;
	int mediumTickLength = 90;
	int longTickLength = 150;

	/**
	 * A touch must come within this many pixels vertically of a marker to grab it.
	 */
	private final float grabRange;
	private boolean bottomGrabbed;
	private boolean topGrabbed;
	/**
	 * Marker y positions in view pixels. Either may end up below the other; onDraw handles both
	 * orders.
	 */
	float topMarkerY;
	float bottomMarkerY;

	private float pendingY;
	private float dragY;
	/**
	 * 0 puts the cm scale on the left edge and the inch scale on the right; 1 swaps them.
	 */
	private int mirrorMode;
	/**
	 * Double-tap state: tapPending marks that a first tap at (tapDownX, tapDownY) at firstTapTime
	 * is waiting for a second.
	 */
	private boolean tapPending;
	private long firstTapTime;
	private long releaseTime;
	private float tapDownX;
	private float tapDownY;
	/**
	 * Set to the screen height, so two taps pass the distance check whenever they are within that
	 * many pixels on each axis.
	 */
	private final float tapSlop;
	/**
	 * Milliseconds allowed between the two downs of a double tap.
	 */
	private final int tapTimeout;

	/**
	 * cmSpacing is the pixel gap between cm-scale ticks; inchSpacing is the pixel gap for one
	 * eighth of an inch.
	 */
	float cmSpacing;
	float inchSpacing;
	private String mmText;
	private String inchText;

	public RulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		grabRange = 100.0f;
		
		tapDownX = -200f;
		tapDownY = -200f;
		tapSlop = AppConfig.screenHeight;
		mirrorMode = 0;
		tapPending = false;
		firstTapTime = 0;
		releaseTime = 0;
		mmText = "";
		inchText = "";
		
		bottomGrabbed = false;
		topGrabbed = false;
		tapTimeout = 500;
		
		setFocusable(true);
		cmSpacing = ScreenSizeUtil.getScreenInches();
		// One inch tick is an eighth of AppConfig.xdpi, so eight ticks make one inch.
		inchSpacing = AppConfig.xdpi / 8.0f;
		// Markers start at one fifth and four fifths of the height; a 1280 px screen gives 256 and
		// 1024.
		topMarkerY = AppConfig.screenHeight / 5;
		bottomMarkerY = AppConfig.screenHeight * 4 / 5;
		
		DecimalFormat df=new DecimalFormat("0.00");
		// The mm figure divides the pixel gap by the cm tick spacing, and the inch figure by xdpi;
		// a 768 px gap with xdpi 320 reads 2.40 inch.
		String tempStr = df.format(Math.abs(bottomMarkerY - topMarkerY) / ScreenSizeUtil.getScreenInches());
		mmText = tempStr + " mm";
		tempStr = df.format(Math.abs(bottomMarkerY - topMarkerY) / (AppConfig.xdpi / 8.0f * 8));
		inchText = tempStr + " inch";
	}

	/**
	 * Rotating 270 degrees about the anchor makes the text read bottom to top; the reverse
	 * rotation restores the canvas.
	 */
	private static void drawVerticalText(Canvas canvas, String text, float x, float y, Paint paint) {
		canvas.rotate(270, x, y);
		canvas.drawText(text, x, y, paint);
		canvas.rotate(-270, x, y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int tickSize = 0;

		super.onDraw(canvas);

		Paint paint = new Paint();

		tickSize = shortTickLength;

		paint.setColor(Color.WHITE);
		paint.setTextSize(AppConfig.textSize);
		paint.setAntiAlias(true);

		// Outline lines at both side edges of the screen.
		canvas.drawLine(0, 0, 0, AppConfig.screenHeight, paint);
		canvas.drawLine(AppConfig.screenWidth - 1, 0,
				AppConfig.screenWidth - 1, AppConfig.screenHeight, paint);

		// Tick count is the height divided by the spacing, rounded. Every tenth tick is long and
		// labelled i/10 cm (none at i = 0), every fifth in between is medium, and labels sit 200
		// px from the edge and 30 px below their tick.
		int ticks = Math.round(AppConfig.screenHeight / ScreenSizeUtil.getScreenInches());
		for (int i = 0; i < ticks; i++) {
			if ((i % 10) == 5) {
				tickSize = mediumTickLength;
			} else {
				if (((i + 10) % 10) == 0) {
					tickSize = longTickLength;
					if (i / 10 != 0) {
						if (mirrorMode == 0) {
							drawVerticalText(canvas, (i / 10) + "cm", 200,
									cmSpacing * i + 30, paint);
						} else {
							drawVerticalText(canvas, (i / 10) + "cm",
									AppConfig.screenWidth - 200,
									cmSpacing * i + 30, paint);
						}
					}
				} else {
					tickSize = shortTickLength;
				}
			}

			if (mirrorMode == 0) {
				canvas.drawLine(0, 0 + cmSpacing * i, tickSize, 0 + cmSpacing * i,
						paint);
			} else {
				canvas.drawLine(AppConfig.screenWidth, 0 + cmSpacing * i,
						AppConfig.screenWidth - tickSize, 0 + cmSpacing * i, paint);
			}
		}

		// Eighth-inch ticks: i % 8 == 0 is long and labelled i/8 inch, 2, 4 and 6 are quarter
		// marks drawn medium, and the rest are short. The edge used is the one the cm scale is not
		// on.
		ticks = Math.round(AppConfig.screenHeight / (AppConfig.xdpi / 8.0f));
		for (int i = 0; i < ticks; i++) {
			if ((i % 8) == 2 || (i % 8) == 4 || (i % 8) == 6) {
				tickSize = mediumTickLength;
			} else {
				if ((i % 8) == 0) {
					tickSize = longTickLength;
					if (i != 0) {
						if (mirrorMode != 0) {
							drawVerticalText(canvas, (i / 8) + "inch", 200,
									inchSpacing * i + 30, paint);
						} else {
							drawVerticalText(canvas, (i / 8) + "inch",
									AppConfig.screenWidth - 200,
									inchSpacing * i + 30, paint);
						}
					}
				} else {
					tickSize = shortTickLength;
				}
			}

			if (mirrorMode != 0) {
				canvas.drawLine(0, 0 + inchSpacing * i, tickSize, 0 + inchSpacing * i,
						paint);
			} else {
				canvas.drawLine(AppConfig.screenWidth, 0 + inchSpacing * i,
						AppConfig.screenWidth - tickSize, 0 + inchSpacing * i, paint);
			}
		}
		
		paint.setColor(Color.rgb(255, 91, 69));

		canvas.drawLine(0, topMarkerY, AppConfig.screenWidth, topMarkerY, paint);
		canvas.drawLine(0, bottomMarkerY, AppConfig.screenWidth, bottomMarkerY,
				paint);

		paint.setColor(Color.rgb(255, 248, 137));
		
		// Both readings are drawn upright in the centre column, 100 px below the markers' midpoint
		// on screens wider than 560 px and 30 px below otherwise.
		drawVerticalText(canvas, mmText, AppConfig.screenWidth / 2 - 50, (topMarkerY + bottomMarkerY) / 2 + (AppConfig.screenWidth > 560 ? 100 : 30), paint); 
		drawVerticalText(canvas, inchText, AppConfig.screenWidth / 2 + 60, (topMarkerY + bottomMarkerY) / 2 + (AppConfig.screenWidth > 560 ? 100 : 30), paint); 
				
		// Arrows appear only when the markers are more than 270 px apart. Each branch draws a
		// shaft from 5 px inside each marker to the midpoint with a 10 px head at the marker end,
		// picking whichever marker has the smaller y as the upper one so both heads point outward.
		if (Math.abs(topMarkerY - bottomMarkerY) > 270) {
			if (topMarkerY < bottomMarkerY) {
				canvas.drawLine(AppConfig.screenWidth / 2 - 10, topMarkerY + 5, AppConfig.screenWidth / 2 - 10, (topMarkerY+bottomMarkerY)/2, paint);
				canvas.drawLine(AppConfig.screenWidth / 2 - 10, topMarkerY + 5, AppConfig.screenWidth / 2 - 20, topMarkerY + 15, paint);
				canvas.drawLine(AppConfig.screenWidth / 2 - 10, topMarkerY + 5, AppConfig.screenWidth / 2, topMarkerY + 15, paint);
				
				canvas.drawLine(AppConfig.screenWidth / 2 - 10, bottomMarkerY - 5, AppConfig.screenWidth / 2 - 10, (topMarkerY+bottomMarkerY)/2, paint);
				canvas.drawLine(AppConfig.screenWidth / 2 - 10, bottomMarkerY - 5, AppConfig.screenWidth / 2 - 20, bottomMarkerY - 15, paint);
				canvas.drawLine(AppConfig.screenWidth / 2 - 10, bottomMarkerY - 5, AppConfig.screenWidth / 2, bottomMarkerY - 15, paint);
			} else {
				canvas.drawLine(AppConfig.screenWidth / 2 - 10, bottomMarkerY + 5, AppConfig.screenWidth / 2 - 10, (topMarkerY+bottomMarkerY)/2, paint);
				canvas.drawLine(AppConfig.screenWidth / 2 - 10, bottomMarkerY + 5, AppConfig.screenWidth / 2 - 20, bottomMarkerY + 15, paint);
				canvas.drawLine(AppConfig.screenWidth / 2 - 10, bottomMarkerY + 5, AppConfig.screenWidth / 2, bottomMarkerY + 15, paint);
				
				canvas.drawLine(AppConfig.screenWidth / 2 - 10, topMarkerY - 5, AppConfig.screenWidth / 2 - 10, (topMarkerY+bottomMarkerY)/2, paint);
				canvas.drawLine(AppConfig.screenWidth / 2 - 10, topMarkerY - 5, AppConfig.screenWidth / 2 - 20, topMarkerY - 15, paint);
				canvas.drawLine(AppConfig.screenWidth / 2 - 10, topMarkerY - 5, AppConfig.screenWidth / 2, topMarkerY - 15, paint);
			}
		}
	}

	// Drags the marker lines; a double tap mirrors the two scales.
	public boolean onTouchEvent(MotionEvent event) {
		// Masking out the pointer index lets ACTION_POINTER_DOWN match whichever finger goes down
		// second.
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		
		float now_x = event.getX();
	    float now_y = event.getY();
	 
	    int currentPointerCount = event.getPointerCount ();
		
		switch (action) {

		case MotionEvent.ACTION_MOVE: {
			// With one finger, the nearer marker within grabRange jumps to it and ties go to the
			// top marker. With markers at 256 and 1024, a finger at 1000 grabs the bottom marker
			// and sets it to 1000; at 600, both are more than 100 px away and nothing is grabbed.
			if (currentPointerCount == 1) {
				float y1 = event.getY(0);
				if (Math.abs(y1 - bottomMarkerY) > grabRange && Math.abs(y1 - topMarkerY) > grabRange) {
					topGrabbed = false;
					bottomGrabbed = false;
				} else if (Math.abs(y1 - topMarkerY) > Math.abs(y1 - bottomMarkerY)) {
					pendingY = y1;
					topGrabbed = false;
					bottomGrabbed = true;
					bottomMarkerY = pendingY;
				} else if (Math.abs(y1 - topMarkerY) <= Math.abs(y1 - bottomMarkerY)) {
					dragY = y1;
					topGrabbed = true;
					bottomGrabbed = false;
					topMarkerY = dragY;
				}
			} else {
				// With two or more fingers, the grabbed marker follows pointer 0 and the other
				// marker follows pointer 1; if nothing is grabbed, neither moves.
				if (topGrabbed) {
					dragY = event.getY(0);
					topMarkerY = dragY;
					pendingY = event.getY(1);
					bottomMarkerY = pendingY;
				} else if (bottomGrabbed) {
					dragY = event.getY(0);
					bottomMarkerY = dragY;
					pendingY = event.getY(1);
					topMarkerY = pendingY;
				}
			}

			// Clamps both markers to the screen height before the distances are measured.
			if(topMarkerY < 0){
				topMarkerY = 0;
			} else if(topMarkerY > AppConfig.screenHeight){
				topMarkerY = AppConfig.screenHeight;
			}
			
			if(bottomMarkerY < 0){
				bottomMarkerY = 0;
			} else if(bottomMarkerY > AppConfig.screenHeight){
				bottomMarkerY = AppConfig.screenHeight;
			}
			// Both readings are rebuilt on every move; invalidate then schedules onDraw to show
			// them.
			DecimalFormat df=new DecimalFormat("0.00");
			String tempStr = df.format(Math.abs(bottomMarkerY - topMarkerY) / ScreenSizeUtil.getScreenInches());
			mmText = tempStr + " mm";
			tempStr = df.format(Math.abs(bottomMarkerY - topMarkerY) / (AppConfig.xdpi / 8.0f * 8));
			inchText = tempStr + " inch";
			
			invalidate();
			break;
		}
		// A second finger places the ungrabbed marker at once, but the readings and redraw wait
		// for the next ACTION_MOVE.
		case MotionEvent.ACTION_POINTER_DOWN: {
			if (topGrabbed) {
				pendingY = event.getY(1);
				bottomMarkerY = pendingY;
			} else if (bottomGrabbed) {
				dragY = event.getY(1);
				topMarkerY = dragY;
			}

			break;
		}
		case MotionEvent.ACTION_DOWN: {
					
			// Same grab rule as a single-finger move.
			float y0 = event.getY(0);
			if (Math.abs(y0 - bottomMarkerY) > grabRange && Math.abs(y0 - topMarkerY) > grabRange) {
				topGrabbed = false;
				bottomGrabbed = false;
			} else if (Math.abs(y0 - topMarkerY) > Math.abs(y0 - bottomMarkerY)) {
				pendingY = y0;
				topGrabbed = false;
				bottomGrabbed = true;
				bottomMarkerY = pendingY;
			} else if (Math.abs(y0 - topMarkerY) <= Math.abs(y0 - bottomMarkerY)) {
				dragY = y0;
				topGrabbed = true;
				bottomGrabbed = false;
				topMarkerY = dragY;
			}

			// A first tap older than tapTimeout is dropped, so this down begins a new pair.
			if(tapPending && (System.currentTimeMillis() - firstTapTime > tapTimeout)){
				tapPending = false;
			}
			
			// The first down records where and when it happened; a second down within tapSlop and
			// tapTimeout toggles mirrorMode. Either way the pending tap is then cleared.
			if (!tapPending) {									  
				tapDownX = now_x;
				tapDownY = now_y;
				tapPending = true;
				firstTapTime = System.currentTimeMillis();
			} else {
				releaseTime = System.currentTimeMillis();
				if (Math.abs(tapDownX - now_x) <= tapSlop 
						&& Math.abs(tapDownY - now_y) <= tapSlop
						&& (releaseTime - firstTapTime) <= tapTimeout) {
					if (mirrorMode == 0) {
						mirrorMode = 1;
					} else {
						mirrorMode = 0;
					}
				}
				
				tapDownX = -200f;
				tapDownY = -200f;
				tapPending = false;
			}	
			break;
		}		
		}
		// Returning true for every event keeps this view receiving the moves and extra pointers of
		// the gesture.
		return true;
	}
}
