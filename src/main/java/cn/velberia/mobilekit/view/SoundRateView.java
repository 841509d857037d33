/*
 * Draws a sound output screen with a frequency slider and a volume slider on two scale images,
 * plus a row of three wave buttons below them. Touches move the sliders and toggle the buttons.
 * Slider positions become the static frequency and volume, and the chosen button picks which
 * player in the owning SoundRateActivity runs. selectWave stops and drops every player the
 * activity holds, then starts a new one for the wave. Every touch ends with invalidate, so onDraw
 * repaints the sliders, the highlighted button, the Hz value and the wave name.
 */
package cn.velberia.mobilekit.view;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import cn.velberia.mobilekit.SoundRateActivity;
import cn.velberia.mobilekit.utils.AppConfig;
import cn.velberia.mobilekit.utils.BitmapLoader;
import cn.velberia.mobilekit.utils.SoundModem;
import cn.velberia.mobilekit.utils.SoundPlayer;
import cn.velberia.mobilekit.utils.TonePlayer;

/**
 * 声音频率表
 *
 */
public final class SoundRateView extends View {

	/**
	 * Owner of the shared sound players; selectWave and releaseAudio replace or null its
	 * leftMeter, rightMeter and audioRecorder fields.
	 */
	private SoundRateActivity activity;
	/** 钢笔 */
	Paint paint;
	/** 外部资源管理器 */
	AssetManager assets;
	/** 引擎 */
	public SoundPlayer audioSettings;
	/** 主频 */
	public static int frequency = 4052;
	/** 音量 */
	public static int volume;
	/** 收声器最大容积 */
	public static int maxVolume;
	/** 缩放比例 */
	private float scale = 1.0F;
	/** 频率图片 */
	Bitmap scaleLeftBitmap;
	Bitmap scaleRightBitmap;
	Bitmap sliderBitmap;
	/** 纵坐标定位基准 */
	private int baseY;
	/** 刻度宽度 */
	private int scaleWidth;
	/** 刻度高度 */
	private int scaleHeight;
	/** 滚动条图片宽度 */
	private int sliderWidth;
	/** 滚动条图片高度 */
	private int sliderHeight;
	/** 频率滚动条坐标 */
	private int leftSliderX;
	/**
	 * leftSliderY is the only input to the frequency computation; drags keep it between baseY -
	 * sliderHeight / 2 and that value plus scaleHeight.
	 */
	private int leftSliderY;
	/** 音量滚动条坐标 */
	private int rightSliderX;
	/**
	 * rightSliderY moves over the same range as leftSliderY and is the only input to the volume
	 * computation.
	 */
	private int rightSliderY;
	/** 播放音频开关 */
	Bitmap numBgBitmap;
	Bitmap wave1Bitmap;
	Bitmap wave2Bitmap;
	Bitmap wave3Bitmap;
	/**
	 * buttonX is the left edge of the three wave icons, which are drawn and hit-tested side by
	 * side in the order 1, 2, 3.
	 */
	private int buttonX;
	private int buttonY;
	private int labelY;
	/**
	 * iconHeight is taken from wave1Bitmap and used as the hit height for all three icons.
	 */
	private int iconHeight;
	/** 记录上一次按下的坐标 */
	private int lastX;
	private int lastY;
	/** 鼠标拖动时的Y轴偏移量 */
	private int deltaY;
	/** 频率滚动条按下时为true */
	private boolean frequencyDragging;
	/** 音量滚动条按下时为true */
	private boolean volumeDragging;
	/** 波形类型 */
	private int waveType = 0;
	/** 最小频率 */
	private int minFrequency = 4052;
	/** 最大频率 */
	private int maxFrequency = 14500;
	/** 长方波 */
	private byte[] wave1Data;
	private int wave1Length;
	/** 短方波 */
	private byte[] wave2Data;
	private int wave2Length;

	private String waveLabel = "";

	/**
	 * All layout values are fixed here from the AppConfig screen size and the image sizes; this
	 * class never recomputes them.
	 */
	public SoundRateView(SoundRateActivity activity) {
		super(activity);
		this.activity = activity;
		setFocusable(true);

		/** 初始化钢笔 */
		paint = new Paint();
		paint.setAntiAlias(true);
		/** 获取外部Assets资源 */
		assets = getResources().getAssets();
		/** 获取引擎 */
		audioSettings = new SoundPlayer(this.activity.getApplicationContext());
		maxVolume = audioSettings.maxVolume;
		/** 初始化频率条图片 */
		if (AppConfig.screenWidth >= 720) {
			scaleLeftBitmap = BitmapLoader.load("soundrate/h/scale_left.png", assets);
			scaleRightBitmap = BitmapLoader.load("soundrate/h/scale_right.png", assets);
			sliderBitmap = BitmapLoader.load("soundrate/h/btn_slider.png", assets);

			numBgBitmap = BitmapLoader.load("soundrate/h/bg_btn_num.png", assets);

			wave1Bitmap = BitmapLoader.load("soundrate/h/1_current.png", assets);
			wave2Bitmap = BitmapLoader.load("soundrate/h/2_current.png", assets);
			wave3Bitmap = BitmapLoader.load("soundrate/h/3_current.png", assets);
		} else {
			scaleLeftBitmap = BitmapLoader.load("soundrate/m/scale_left.png", assets);
			scaleRightBitmap = BitmapLoader.load("soundrate/m/scale_right.png", assets);
			sliderBitmap = BitmapLoader.load("soundrate/m/btn_slider.png", assets);

			numBgBitmap = BitmapLoader.load("soundrate/m/bg_btn_num.png", assets);

			wave1Bitmap = BitmapLoader.load("soundrate/m/1_current.png", assets);
			wave2Bitmap = BitmapLoader.load("soundrate/m/2_current.png", assets);
			wave3Bitmap = BitmapLoader.load("soundrate/m/3_current.png", assets);
		}

		/** 计算绘制基准 */
		baseY = AppConfig.screenHeight / 5;
		/** 计算刻度绘制基准坐标 */
		scaleWidth = scaleLeftBitmap.getWidth();
		scaleHeight = scaleLeftBitmap.getHeight();
		/** 计算滑动条绘制基准坐标 */
		sliderWidth = sliderBitmap.getWidth();
		sliderHeight = sliderBitmap.getHeight();
		// The two sliders sit centred on the left and right scale images, which meet at the middle
		// of the width given by screenWidth.
		leftSliderX = (AppConfig.screenWidth - scaleWidth - sliderWidth) / 2;
		// The slider centre starts at baseY + scaleHeight / 2, the middle of the scale.
		leftSliderY = baseY - sliderHeight / 2 + scaleHeight / 2;

		rightSliderX = (AppConfig.screenWidth + scaleWidth - sliderWidth) / 2;
		rightSliderY = baseY - sliderHeight / 2 + scaleHeight / 2;
		/** 计算按钮绘制基准坐标 */
		buttonX = (AppConfig.screenWidth - numBgBitmap.getWidth()) / 2;
		// The button row sits 50 px above the four-fifths line of the screen height, and labelY is
		// 50 px above the row.
		buttonY = AppConfig.screenHeight * 4 / 5 - 50;
		labelY = buttonY - 50;
		iconHeight = wave1Bitmap.getHeight();
		/** 计算初始频率 */
		scale = 2.0F - ((leftSliderY + sliderHeight / 2 - baseY) * 2.0F) / scaleHeight;
		// An offset of 0 (slider centre at the top of the scale) gives scale 2 and 14500 Hz; an
		// offset of scaleHeight gives 4052 Hz. At the start, with scaleHeight 400, the offset is
		// 200, scale is 1.0 and the frequency is 10448 / 2 + 4052 = 9276 Hz.
		frequency = (int) ((maxFrequency - minFrequency) * scale / 2.0F + minFrequency);
		/** 长方波 */
		wave1Data = new byte[] { 17, 34, 66, 26, 36, 19, 10 };
		// The byte tables and their lengths are passed unchanged to SoundModem.modulate in
		// selectWave.
		wave1Length = wave1Data.length;
		/** 短方波 */
		wave2Data = new byte[] { 113, 34, 66 };
		wave2Length = wave2Data.length;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(scaleLeftBitmap, AppConfig.screenWidth / 2 - scaleWidth, baseY, paint);
		canvas.drawBitmap(scaleRightBitmap, AppConfig.screenWidth / 2, baseY, paint);
		canvas.drawBitmap(sliderBitmap, leftSliderX, leftSliderY, paint);
		canvas.drawBitmap(sliderBitmap, rightSliderX, rightSliderY, paint);

		canvas.drawBitmap(numBgBitmap, buttonX, buttonY, paint);
		// waveType 0 draws no highlighted icon and clears waveLabel, as nothing plays.
		switch(waveType) {
		case 0:
			waveLabel = "";
			break;
		// Each selected icon is drawn over numBgBitmap at the same x offset that onTouchEvent
		// hit-tests for it.
		case 1:
			waveLabel = "长方波";
			canvas.drawBitmap(wave1Bitmap, buttonX, buttonY, paint);
			break;
		case 2:
			waveLabel = "短方波";
			canvas.drawBitmap(wave2Bitmap, buttonX + wave1Bitmap.getWidth(), buttonY, paint);
			break;
		case 3:
			waveLabel = "正弦波";
			canvas.drawBitmap(wave3Bitmap, buttonX + wave1Bitmap.getWidth() + wave2Bitmap.getWidth(), buttonY, paint);
			break;
		}
		paint.setColor(0xffffffff);
		// Text is 5 below toneTextSize, or 5 above it on screens 480 px wide or narrower; for
		// example, toneTextSize 30 gives 25 or 35.
		int textSize = AppConfig.toneTextSize - 5;
		
		if (AppConfig.screenWidth <= 480) {
			textSize = AppConfig.toneTextSize + 5;
		}
		
		paint.setTextSize(textSize);
		// screenHeight / 5 equals baseY, so the captions sit about 100 px above the top of the
		// scales.
		canvas.drawText("频率 ", buttonX, AppConfig.screenHeight / 5 - 100, paint);
		canvas.drawText(frequency + "Hz", buttonX, AppConfig.screenHeight / 5 - 95 + AppConfig.toneTextSize, paint);
		canvas.drawText("音量", rightSliderX + 10, AppConfig.screenHeight / 5 - 100, paint);
		paint.setTextSize(40.0F);
		canvas.drawText(waveLabel, AppConfig.screenWidth / 2 - 60, labelY, paint);
	}

	/** 点击一次，开始声音频率测试 */
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Returns true for every event, so the view keeps receiving the moves and the release of a
		// gesture.
		int action = event.getAction();
		int eventX = (int) event.getX();
		int eventY = (int) event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastX = eventX;
			lastY = eventY;
			/** 计算当前频率 */
			scale = 2.0F - ((leftSliderY + sliderHeight / 2 - baseY) * 2.0F) / scaleHeight;
			// Frequency is recomputed only on down and up, so the Hz shown during a drag stays
			// unchanged until the finger lifts.
			frequency = (int) ((maxFrequency - minFrequency) * scale / 2.0F + minFrequency);
			// Hit tests run in order and stop at the first match: frequency slider, volume slider,
			// then the wave icons from left to right. Edges count as hits.
			if (eventX >= leftSliderX && eventX <= leftSliderX + sliderWidth && eventY >= leftSliderY && eventY <= leftSliderY + sliderHeight) {
				frequencyDragging = true;
			} else if (eventX >= rightSliderX && eventX <= rightSliderX + sliderWidth && eventY >= rightSliderY && eventY <= rightSliderY + sliderHeight) {
				volumeDragging = true;
			} else if (eventX >= buttonX && eventX <= buttonX + wave1Bitmap.getWidth() && eventY >= buttonY && eventY <= buttonY + iconHeight) {
				// Tapping a wave that is not selected starts it; tapping the selected one again
				// sets waveType to 0 and stops all players.
				if (waveType != 1) {
					waveType = 1;
					selectWave(waveType);
				} else {
					waveType = 0;
					releaseAudio();
				}
			} else if (eventX >= buttonX + wave1Bitmap.getWidth() && eventX <= buttonX + wave1Bitmap.getWidth() + wave2Bitmap.getWidth() && eventY >= buttonY
					&& eventY <= buttonY + iconHeight) {
				if (waveType != 2) {
					waveType = 2;
					selectWave(waveType);
				} else {
					waveType = 0;
					releaseAudio();
				}
			} else if (eventX >= buttonX + wave1Bitmap.getWidth() + wave2Bitmap.getWidth()
					&& eventX <= buttonX + wave1Bitmap.getWidth() + wave2Bitmap.getWidth() + wave3Bitmap.getWidth() && eventY >= buttonY
					&& eventY <= buttonY + iconHeight) {
				if (waveType != 3) {
					waveType = 3;
					selectWave(waveType);
				} else {
					waveType = 0;
					releaseAudio();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			lastX = eventX;
			// deltaY is measured from the previous event, so the slider follows the finger step by
			// step.
			deltaY = eventY - lastY;
			lastY = eventY;
			// A step that would carry the slider past either end is dropped entirely, and the
			// slider stays where it was.
			if (frequencyDragging && leftSliderY + deltaY >= baseY - sliderHeight / 2 && leftSliderY + deltaY <= baseY - sliderHeight / 2 + scaleHeight) {
				leftSliderY += deltaY;
				if (leftSliderY <= baseY - sliderHeight / 2) {
					leftSliderY = baseY - sliderHeight / 2;
				} else if (leftSliderY >= baseY - sliderHeight / 2 + scaleHeight) {
					leftSliderY = baseY - sliderHeight / 2 + scaleHeight;
				}
			} else if (volumeDragging && rightSliderY + deltaY >= baseY - sliderHeight / 2 && rightSliderY + deltaY <= baseY - sliderHeight / 2 + scaleHeight) {
				rightSliderY += deltaY;
				if (rightSliderY <= baseY - sliderHeight / 2) {
					rightSliderY = baseY - sliderHeight / 2;
				} else if (rightSliderY >= baseY - sliderHeight / 2 + scaleHeight) {
					rightSliderY = baseY - sliderHeight / 2 + scaleHeight;
				}
			}
			/** 计算音量 */
			SoundRateView.volume = audioSettings.maxVolume - audioSettings.maxVolume * (rightSliderY + sliderHeight / 2 - baseY) / scaleHeight;
			// For example, maxVolume 15, scaleHeight 400 and an offset of 100 give 15 - 1500 / 400
			// = 12. Within 50 px of the top, volume snaps to maxVolume; within 50 px of the
			// bottom, it snaps to 0. This runs on every move, even without a drag.
			if (scaleHeight - rightSliderY - sliderHeight / 2 + baseY >= scaleHeight - 50) {
				volume = audioSettings.maxVolume;
			} else if (scaleHeight - rightSliderY - sliderHeight / 2 + baseY <= 50) {
				volume = 0;
			}
			// Because audioSettings is not changed here, once the volume differs this call repeats
			// on every move until release, when selectWave sets it.
			if (audioSettings.getVolume() != volume) {
				switch(waveType) {
				case 1:
					activity.leftMeter.muteRight();
					break;
				case 2:
					activity.rightMeter.muteRight();
					break;
				case 3:
					activity.audioRecorder.setVolume();
					break;
				}
				
			}
			break;
		case MotionEvent.ACTION_UP:
			// Releasing after a slider drag restarts the current wave through selectWave; a
			// release without a drag only recomputes the frequency.
			scale = 2.0F - ((leftSliderY + sliderHeight / 2 - baseY) * 2.0F) / scaleHeight;
			frequency = (int) ((maxFrequency - minFrequency) * scale / 2.0F + minFrequency);
			if (frequencyDragging) {
				selectWave(waveType);
			} else if (volumeDragging) {
				if(volume >= 0 && volume <= audioSettings.maxVolume) {
					selectWave(waveType);
				}
			}
			frequencyDragging = false;
			volumeDragging = false;
			break;
		}
		invalidate();
		return true;
	}
	
	/**
	 * Snaps the frequency near either end of the scale, sets the engine volume from the volume
	 * slider, then replaces the activity's players with a new one for waveType. With waveType 0,
	 * only the volume is applied.
	 */
	private void selectWave(int waveType) {
		// If the slider centre is within 50 px of the top, frequency becomes maxFrequency; within
		// 50 px of the bottom, it becomes minFrequency. Otherwise the caller's computed value
		// stands.
		if (scaleHeight - leftSliderY - sliderHeight / 2 + baseY >= scaleHeight - 50) {
			frequency = maxFrequency;
		} else if (scaleHeight - leftSliderY - sliderHeight / 2 + baseY <= 50) {
			frequency = minFrequency;
		}
		/** 计算音量 */
		volume = audioSettings.maxVolume - audioSettings.maxVolume * (rightSliderY + sliderHeight / 2 - baseY) / scaleHeight;
		if (scaleHeight - rightSliderY - sliderHeight / 2 + baseY >= scaleHeight - 50) {
			volume = audioSettings.maxVolume;
		} else if (scaleHeight - rightSliderY - sliderHeight / 2 + baseY <= 50) {
			volume = 0;
		}
		if (audioSettings.getVolume() != volume) {
			audioSettings.setVolume(volume);
		}
		switch(waveType) {
		case 1:
			/** 发送长方波 */
			if (activity.audioRecorder != null) {
				activity.audioRecorder.stop();
				activity.audioRecorder = null;
			}
			if (activity.leftMeter != null) {
				// position is reset and playing cleared before stop, and the reference is
				// then dropped so a new SoundModem is created.
				activity.leftMeter.position = 0;
				activity.leftMeter.playing = false;
				activity.leftMeter.stop();
				activity.leftMeter = null;
			}
			if (activity.rightMeter != null) {
				activity.rightMeter.position = 0;
				activity.rightMeter.playing = false;
				activity.rightMeter.stop();
				activity.rightMeter = null;
			}
			if (activity.leftMeter == null) {
				activity.leftMeter = new SoundModem();
			}
			// The long square wave sends the 7 bytes of wave1Data through a new SoundModem held in
			// leftMeter.
			// Playing is set first: the writer thread that modulate starts stops at once without it.
			activity.leftMeter.playing = true;
			activity.leftMeter.modulate(wave1Data, wave1Length);
			break;
		case 2:
			if (activity.audioRecorder != null) {
				activity.audioRecorder.stop();
				activity.audioRecorder = null;
			}
			if (activity.leftMeter != null) {
				activity.leftMeter.position = 0;
				activity.leftMeter.playing = false;
				activity.leftMeter.stop();
				activity.leftMeter = null;
			}
			if (activity.rightMeter != null) {
				activity.rightMeter.position = 0;
				activity.rightMeter.playing = false;
				activity.rightMeter.stop();
				activity.rightMeter = null;
			}
			if (activity.rightMeter == null) {
				activity.rightMeter = new SoundModem();
			}
			// The short square wave sends the 3 bytes of wave2Data through a new SoundModem held
			// in rightMeter.
			// Playing is set first: the writer thread that modulate starts stops at once without it.
			activity.rightMeter.playing = true;
			activity.rightMeter.modulate(wave2Data, wave2Length);
			break;
		case 3:
			/** 发送正弦波 */
			if (activity.leftMeter != null) {
				activity.leftMeter.playing = false;
				activity.leftMeter.stop();
				activity.leftMeter = null;
			}
			if (activity.rightMeter != null) {
				activity.rightMeter.playing = false;
				activity.rightMeter.stop();
				activity.rightMeter = null;
			}
			if (activity.audioRecorder != null) {
				activity.audioRecorder.stop();
				activity.audioRecorder = null;
			}
			if (activity.audioRecorder == null) {
				activity.audioRecorder = new TonePlayer();
			}
			activity.audioRecorder.start();
			break;
		}
	}

	/**
	 * Stops the three players in the same order selectWave's first case uses, then requests a
	 * garbage collection.
	 */
	private void releaseAudio() {
		if (activity.audioRecorder != null) {
			activity.audioRecorder.stop();
			activity.audioRecorder = null;
		}
		if (activity.leftMeter != null) {
			activity.leftMeter.position = 0;
			activity.leftMeter.playing = false;
			activity.leftMeter.stop();
			activity.leftMeter = null;
		}
		if (activity.rightMeter != null) {
			activity.rightMeter.position = 0;
			activity.rightMeter.playing = false;
			activity.rightMeter.stop();
			activity.rightMeter = null;
		}
		System.gc();
	}
}
