/*
 * Tuning screen with a guitar panel of six string rows and a violin panel of four, switched by two
 * arrow views that share one touch listener. A press on a string row highlights its label yellow
 * and every other label white, plays a preloaded sample through SoundPlayer, shows that string's
 * reference frequency and restarts the row's wave drawable and floating label animation. A
 * TunnerThread built in onCreate is given handler and tunerRunnable. showFrequency writes a pitch
 * to txtHzNow only while countdown is above 10, and each press sets countdown to 20. Touches on
 * the root layout go to a GestureDetector instead. onDestroy clears the static active flag and
 * stops the tuner thread.
 */
package cn.velberia.mobilekit;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velberia.mobilekit.utils.SoundPlayer;

import com.houxiyang.guitar.Utils.TunnerThread;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class SoundFitActivity extends BaseActivity implements
		OnTouchListener {
	private ImageView micBackground;
	private AnimationDrawable micAnimation;
	private RelativeLayout guitarLayout0, guitarLayout1, guitarLayout2,
			guitarLayout3, guitarLayout4, guitarLayout5;
	private RelativeLayout violinLayout0, violinLayout1, violinLayout2,
			violinLayout3;
	private ImageView arrowLeft, arrowRight;
	private ImageView guitarWave0, guitarWave1, guitarWave2, guitarWave3,
			guitarWave4, guitarWave5;
	private ImageView violinWave0, violinWave1, violinWave2, violinWave3;
	private AnimationDrawable guitarWaveAnimation0, guitarWaveAnimation1,
			guitarWaveAnimation2, guitarWaveAnimation3, guitarWaveAnimation4,
			guitarWaveAnimation5;
	private AnimationDrawable violinWaveAnimation0, violinWaveAnimation1,
			violinWaveAnimation2, violinWaveAnimation3;
	RelativeLayout guitarLayoutMain, violinLayoutMain;
	/**
	 * Id of the view that last got ACTION_DOWN in onTouch. It is reset to -1 when an arrow is
	 * pressed. Being static, it is shared by all instances and readable without a reference to the
	 * activity.
	 */
	public static int pressedId = -1;
	/**
	 * True from the end of onCreate until onDestroy begins.
	 */
	public static boolean active = false;
	private String[] stringNamesSix = {"e1","b","g","d","A","E" };
	private String[] stringNamesFour = {"G","D","A","E" };
	/**
	 * Index i holds the reference text for guitar_layout i and goes with sample id i + 1.
	 */
	private String[] guitarFrequencies = { "329.62Hz", "246.94Hz", "196Hz", "146.83Hz", "110Hz", "82.41Hz"};
	/**
	 * Index i holds the reference text for violin_layout i and goes with sample id i + 7.
	 */
	private String[] violinFrequencies = { "196Hz", "293.66Hz", "440Hz", "659.26Hz"};
	/**
	 * Set to true only through markFinished.
	 */
	boolean finished = false;
	/**
	 * Gates showFrequency, which shows a pitch only while this is above 10. Every ACTION_DOWN on a
	 * non-root view sets it to 20, and that includes the arrows.
	 */
	int countdown = 0;
	/**
	 * 0 shows the guitar panel and 1 the violin panel. Either arrow flips it.
	 */
	int violinMode = 0;
	TextView txtViolin1, txtViolin2, txtViolin3;
	/**
	 * Slots 0 to 5 animate the six guitar labels and slots 6 to 9 the four violin labels, each
	 * pairing translateAnimations[i] with scaleAnimations[i].
	 */
	AnimationSet[] animationSets = new AnimationSet[10];
	TranslateAnimation[] translateAnimations = new TranslateAnimation[10];
	ScaleAnimation[] scaleAnimations = new ScaleAnimation[10];
	GestureDetector gestureDetector;
	public SoundPlayer soundPlayer;
	private RelativeLayout soundFitLayout;
	TextView txtAnimGuitar0, txtAnimGuitar1, txtAnimGuitar2, txtAnimGuitar3,
			txtAnimGuitar4, txtAnimGuitar5;
	TextView txtAnimViolin0, txtAnimViolin1, txtAnimViolin2, txtAnimViolin3;
	LinearLayout txtGuitarLayout, txtViolinLayout;
	TextView txtHzNow, txtHz, txtGuitar0, txtGuitar1, txtGuitar2, txtGuitar3,
			txtGuitar4, txtGuitar5, txtViolin0;
	/**
	 * Null until onCreate creates it, and set back to null in onDestroy after stopTuner.
	 */
	TunnerThread tunerThread = null;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which
	 * for an Activity is the main thread.
	 */
	private Handler handler = new Handler();
	private Runnable tunerRunnable = new SoundFitUpdateRunnable(this);
	
	private Handler uiHandler = new SoundFitHandler(this);

	/**
	 * Example with a 440 Hz input: the loop halves it to 220, then to 110, and stops because 110
	 * is not above 164.81, so the label reads "110.00 Hz". Inputs at or below 164.81, including
	 * zero or negative values, skip the loop unchanged.
	 */
	void showFrequency(double frequency) {
		// fold the detected pitch down by octaves until it is at most 164.81 Hz
		while (frequency > 164.81) {
			frequency *= 0.5;
		}
		// While countdown is 10 or less the previous text stays as it is.
		if (countdown > 10) {
			// RoundingMode.DOWN truncates toward zero instead of rounding. Because new
			// BigDecimal(double) takes the exact binary value, a reading just under a round number
			// keeps its lower digits.
			BigDecimal decimal = new BigDecimal(frequency).setScale(2, RoundingMode.DOWN);
			txtHzNow.setText(String.valueOf(decimal) + " Hz");
		}
	}

	void markFinished() {
		finished = true;
	}

	/**
	 * Binds every view, wires the touch listeners, loads the ten samples and builds the ten
	 * animation sets. Only after all of that does it start the tuner thread and set active.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soundfit);
		// The detector receives only the events that onTouch forwards from the root layout.
		gestureDetector = new GestureDetector(this, new SoundFitGestureListener(this));
		soundFitLayout = (RelativeLayout) findViewById(R.id.soundfitlayout);
		soundFitLayout.setOnTouchListener(this);
		txtHzNow = (TextView) findViewById(R.id.txthznow);
		micBackground = (ImageView) findViewById(R.id.micbg);
		// The mic image's background must be an AnimationDrawable, otherwise this cast throws. It
		// is started in onWindowFocusChanged.
		micAnimation = (AnimationDrawable) micBackground.getBackground();
		guitarLayoutMain = (RelativeLayout) findViewById(R.id.guitarlayout);
		violinLayoutMain = (RelativeLayout) findViewById(R.id.violinlayout);
		// The app starts in guitar mode, matching violinMode 0.
		guitarLayoutMain.setVisibility(View.VISIBLE);
		violinLayoutMain.setVisibility(View.GONE);
		arrowLeft = (ImageView) findViewById(R.id.arrow_left);
		arrowRight = (ImageView) findViewById(R.id.arrow_right);
		// The arrows share onTouch with the string rows. Their ids reach the mode toggle in its
		// second switch.
		arrowLeft.setOnTouchListener(this);
		arrowRight.setOnTouchListener(this);

		guitarLayout0 = (RelativeLayout) findViewById(R.id.guitar_layout0);
		guitarLayout1 = (RelativeLayout) findViewById(R.id.guitar_layout1);
		guitarLayout2 = (RelativeLayout) findViewById(R.id.guitar_layout2);
		guitarLayout3 = (RelativeLayout) findViewById(R.id.guitar_layout3);
		guitarLayout4 = (RelativeLayout) findViewById(R.id.guitar_layout4);
		guitarLayout5 = (RelativeLayout) findViewById(R.id.guitar_layout5);
		violinLayout0 = (RelativeLayout) findViewById(R.id.violin_layout0);
		violinLayout1 = (RelativeLayout) findViewById(R.id.violin_layout1);
		violinLayout2 = (RelativeLayout) findViewById(R.id.violin_layout2);
		violinLayout3 = (RelativeLayout) findViewById(R.id.violin_layout3);

		// All ten string rows route ACTION_DOWN to onTouch, which tells them apart by view id.
		guitarLayout0.setOnTouchListener(this);
		guitarLayout1.setOnTouchListener(this);
		guitarLayout2.setOnTouchListener(this);
		guitarLayout3.setOnTouchListener(this);
		guitarLayout4.setOnTouchListener(this);
		guitarLayout5.setOnTouchListener(this);
		violinLayout0.setOnTouchListener(this);
		violinLayout1.setOnTouchListener(this);
		violinLayout2.setOnTouchListener(this);
		violinLayout3.setOnTouchListener(this);

		txtGuitarLayout = (LinearLayout) findViewById(R.id.txtguitarlayout);
		txtViolinLayout = (LinearLayout) findViewById(R.id.txtviolinlayout);
		txtHz = (TextView) findViewById(R.id.txthz);
		txtGuitar0 = (TextView) findViewById(R.id.txt_guitar0);
		txtGuitar1 = (TextView) findViewById(R.id.txt_guitar1);
		txtGuitar2 = (TextView) findViewById(R.id.txt_guitar2);
		txtGuitar3 = (TextView) findViewById(R.id.txt_guitar3);
		txtGuitar4 = (TextView) findViewById(R.id.txt_guitar4);
		txtGuitar5 = (TextView) findViewById(R.id.txt_guitar5);
		txtViolin0 = (TextView) findViewById(R.id.txt_violin0);
		txtViolin1 = (TextView) findViewById(R.id.txt_violin1);
		txtViolin2 = (TextView) findViewById(R.id.txt_violin2);
		txtViolin3 = (TextView) findViewById(R.id.txt_violin3);
		txtAnimGuitar0 = (TextView) findViewById(R.id.txt_anim_guitar0);
		txtAnimGuitar1 = (TextView) findViewById(R.id.txt_anim_guitar1);
		txtAnimGuitar2 = (TextView) findViewById(R.id.txt_anim_guitar2);
		txtAnimGuitar3 = (TextView) findViewById(R.id.txt_anim_guitar3);
		txtAnimGuitar4 = (TextView) findViewById(R.id.txt_anim_guitar4);
		txtAnimGuitar5 = (TextView) findViewById(R.id.txt_anim_guitar5);
		txtAnimViolin0 = (TextView) findViewById(R.id.txt_anim_violin0);
		txtAnimViolin1 = (TextView) findViewById(R.id.txt_anim_violin1);
		txtAnimViolin2 = (TextView) findViewById(R.id.txt_anim_violin2);
		txtAnimViolin3 = (TextView) findViewById(R.id.txt_anim_violin3);
		guitarWave0 = (ImageView) findViewById(R.id.guitar_wave0);
		// Each wave image's background is cast to AnimationDrawable, so the layout must give every
		// wave view an animation-list background.
		guitarWaveAnimation0 = (AnimationDrawable) guitarWave0.getBackground();
		guitarWave1 = (ImageView) findViewById(R.id.guitar_wave1);
		guitarWaveAnimation1 = (AnimationDrawable) guitarWave1.getBackground();
		guitarWave2 = (ImageView) findViewById(R.id.guitar_wave2);
		guitarWaveAnimation2 = (AnimationDrawable) guitarWave2.getBackground();
		guitarWave3 = (ImageView) findViewById(R.id.guitar_wave3);
		guitarWaveAnimation3 = (AnimationDrawable) guitarWave3.getBackground();
		guitarWave4 = (ImageView) findViewById(R.id.guitar_wave4);
		guitarWaveAnimation4 = (AnimationDrawable) guitarWave4.getBackground();
		guitarWave5 = (ImageView) findViewById(R.id.guitar_wave5);
		guitarWaveAnimation5 = (AnimationDrawable) guitarWave5.getBackground();
		
		violinWave0 = (ImageView) findViewById(R.id.violin_wave0);
		violinWaveAnimation0 = (AnimationDrawable) violinWave0.getBackground();
		violinWave1 = (ImageView) findViewById(R.id.violin_wave1);
		violinWaveAnimation1 = (AnimationDrawable) violinWave1.getBackground();
		violinWave2 = (ImageView) findViewById(R.id.violin_wave2);
		violinWaveAnimation2 = (AnimationDrawable) violinWave2.getBackground();
		violinWave3 = (ImageView) findViewById(R.id.violin_wave3);
		violinWaveAnimation3 = (AnimationDrawable) violinWave3.getBackground();

		// Sample ids 1 to 6 belong to guitar rows 0 to 5 and ids 7 to 10 to violin rows 0 to 3.
		// onTouch plays them by these ids.
		soundPlayer = new SoundPlayer(this);
		soundPlayer.load(1, "soundfit/xian1.mp3");
		soundPlayer.load(2, "soundfit/xian2.mp3");
		soundPlayer.load(3, "soundfit/xian3.mp3");
		soundPlayer.load(4, "soundfit/xian4.mp3");
		soundPlayer.load(5, "soundfit/xian5.mp3");
		soundPlayer.load(6, "soundfit/xian6.mp3");
		soundPlayer.load(7, "soundfit/7.mp3");
		soundPlayer.load(8, "soundfit/8.mp3");
		soundPlayer.load(9, "soundfit/9.mp3");
		soundPlayer.load(10, "soundfit/10.mp3");

		// Each set moves the label from 110 px below its place up to its place. At the same time
		// it scales the label from 1 to its peak around a pivot at its horizontal centre and 10%
		// of its height. The set shares one interpolator and its 500 ms duration applies to both
		// children.
		for (int i = 0; i <= 9; i ++) {
			// Slot 0, the first guitar label, peaks at 1.65 times its size instead of 2.
			if (i == 0) {
				translateAnimations[i] = new TranslateAnimation(0, 0, 110, 0);
				scaleAnimations[i] = new ScaleAnimation(1, 1.65f, 1, 1.65f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.1f);
			} else {
				translateAnimations[i] = new TranslateAnimation(0, 0, 110, 0);
				scaleAnimations[i] = new ScaleAnimation(1, 2f, 1, 2f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.1f);
			}
			animationSets[i] = new AnimationSet(true);
			animationSets[i].addAnimation(translateAnimations[i]);
			animationSets[i].addAnimation(scaleAnimations[i]);
			animationSets[i].setDuration(500);
		}
		// A newly created activity always has null here, so a new thread is built on every
		// onCreate.
		if (tunerThread == null){
			tunerThread = new TunnerThread(handler, tunerRunnable);
		}
		tunerThread.start();
		SoundFitActivity.active = true;
	}

	/**
	 * The active flag is cleared first, then the tuner is stopped and its reference dropped.
	 */
	protected void onDestroy() {
		super.onDestroy();
		SoundFitActivity.active = false;
		if(tunerThread != null) {
			tunerThread.stopTuner();
		}
		tunerThread = null;
	};

	/**
	 * Back always calls Navigator.openMain and consumes the key, whether or not
	 * MainActivity.mainActive is set; other keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && !MainActivity.mainActive) {
			Navigator.openMain(SoundFitActivity.this);
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Navigator.openMain(SoundFitActivity.this);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Runs on every focus change, whether focus is gained or lost. Calling start on an
	 * AnimationDrawable that is already running does not restart it.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		micAnimation.start();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = true;
		if (v.getId() == R.id.soundfitlayout) {
			gestureDetector.onTouchEvent(event);
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Stored before either switch, so the arrow case below can overwrite it with -1.
				pressedId = v.getId();
				// This first switch only sets label colours. Arrow ids fall to default here, and
				// the second switch whitens every label for them.
				switch (pressedId) {
				case R.id.guitar_layout0:
					txtGuitar0.setTextColor(Color.YELLOW);
					txtGuitar1.setTextColor(Color.WHITE);
					txtGuitar2.setTextColor(Color.WHITE);
					txtGuitar3.setTextColor(Color.WHITE);
					txtGuitar4.setTextColor(Color.WHITE);
					txtGuitar5.setTextColor(Color.WHITE);
					txtViolin0.setTextColor(Color.WHITE);
					txtViolin1.setTextColor(Color.WHITE);
					txtViolin2.setTextColor(Color.WHITE);
					txtViolin3.setTextColor(Color.WHITE);
					break;
				case R.id.guitar_layout1:
					txtGuitar0.setTextColor(Color.WHITE);
					txtGuitar1.setTextColor(Color.YELLOW);
					txtGuitar2.setTextColor(Color.WHITE);
					txtGuitar3.setTextColor(Color.WHITE);
					txtGuitar4.setTextColor(Color.WHITE);
					txtGuitar5.setTextColor(Color.WHITE);
					txtViolin0.setTextColor(Color.WHITE);
					txtViolin1.setTextColor(Color.WHITE);
					txtViolin2.setTextColor(Color.WHITE);
					txtViolin3.setTextColor(Color.WHITE);
					break;
				case R.id.guitar_layout2:
					txtGuitar0.setTextColor(Color.WHITE);
					txtGuitar1.setTextColor(Color.WHITE);
					txtGuitar2.setTextColor(Color.YELLOW);
					txtGuitar3.setTextColor(Color.WHITE);
					txtGuitar4.setTextColor(Color.WHITE);
					txtGuitar5.setTextColor(Color.WHITE);
					txtViolin0.setTextColor(Color.WHITE);
					txtViolin1.setTextColor(Color.WHITE);
					txtViolin2.setTextColor(Color.WHITE);
					txtViolin3.setTextColor(Color.WHITE);
					break;
				case R.id.guitar_layout3:
					txtGuitar0.setTextColor(Color.WHITE);
					txtGuitar1.setTextColor(Color.WHITE);
					txtGuitar2.setTextColor(Color.WHITE);
					txtGuitar3.setTextColor(Color.YELLOW);
					txtGuitar4.setTextColor(Color.WHITE);
					txtGuitar5.setTextColor(Color.WHITE);
					txtViolin0.setTextColor(Color.WHITE);
					txtViolin1.setTextColor(Color.WHITE);
					txtViolin2.setTextColor(Color.WHITE);
					txtViolin3.setTextColor(Color.WHITE);
					break;
				case R.id.guitar_layout4:
					txtGuitar0.setTextColor(Color.WHITE);
					txtGuitar1.setTextColor(Color.WHITE);
					txtGuitar2.setTextColor(Color.WHITE);
					txtGuitar3.setTextColor(Color.WHITE);
					txtGuitar4.setTextColor(Color.YELLOW);
					txtGuitar5.setTextColor(Color.WHITE);
					txtViolin0.setTextColor(Color.WHITE);
					txtViolin1.setTextColor(Color.WHITE);
					txtViolin2.setTextColor(Color.WHITE);
					txtViolin3.setTextColor(Color.WHITE);
					break;
				case R.id.guitar_layout5:
					txtGuitar0.setTextColor(Color.WHITE);
					txtGuitar1.setTextColor(Color.WHITE);
					txtGuitar2.setTextColor(Color.WHITE);
					txtGuitar3.setTextColor(Color.WHITE);
					txtGuitar4.setTextColor(Color.WHITE);
					txtGuitar5.setTextColor(Color.YELLOW);
					txtViolin0.setTextColor(Color.WHITE);
					txtViolin1.setTextColor(Color.WHITE);
					txtViolin2.setTextColor(Color.WHITE);
					txtViolin3.setTextColor(Color.WHITE);
					break;
				case R.id.violin_layout0:
					txtGuitar0.setTextColor(Color.WHITE);
					txtGuitar1.setTextColor(Color.WHITE);
					txtGuitar2.setTextColor(Color.WHITE);
					txtGuitar3.setTextColor(Color.WHITE);
					txtGuitar4.setTextColor(Color.WHITE);
					txtGuitar5.setTextColor(Color.WHITE);
					txtViolin0.setTextColor(Color.YELLOW);
					txtViolin1.setTextColor(Color.WHITE);
					txtViolin2.setTextColor(Color.WHITE);
					txtViolin3.setTextColor(Color.WHITE);
					break;
				case R.id.violin_layout1:
					txtGuitar0.setTextColor(Color.WHITE);
					txtGuitar1.setTextColor(Color.WHITE);
					txtGuitar2.setTextColor(Color.WHITE);
					txtGuitar3.setTextColor(Color.WHITE);
					txtGuitar4.setTextColor(Color.WHITE);
					txtGuitar5.setTextColor(Color.WHITE);
					txtViolin0.setTextColor(Color.WHITE);
					txtViolin1.setTextColor(Color.YELLOW);
					txtViolin2.setTextColor(Color.WHITE);
					txtViolin3.setTextColor(Color.WHITE);
					break;
				case R.id.violin_layout2:
					txtGuitar0.setTextColor(Color.WHITE);
					txtGuitar1.setTextColor(Color.WHITE);
					txtGuitar2.setTextColor(Color.WHITE);
					txtGuitar3.setTextColor(Color.WHITE);
					txtGuitar4.setTextColor(Color.WHITE);
					txtGuitar5.setTextColor(Color.WHITE);
					txtViolin0.setTextColor(Color.WHITE);
					txtViolin1.setTextColor(Color.WHITE);
					txtViolin2.setTextColor(Color.YELLOW);
					txtViolin3.setTextColor(Color.WHITE);
					break;
				case R.id.violin_layout3:
					txtGuitar0.setTextColor(Color.WHITE);
					txtGuitar1.setTextColor(Color.WHITE);
					txtGuitar2.setTextColor(Color.WHITE);
					txtGuitar3.setTextColor(Color.WHITE);
					txtGuitar4.setTextColor(Color.WHITE);
					txtGuitar5.setTextColor(Color.WHITE);
					txtViolin0.setTextColor(Color.WHITE);
					txtViolin1.setTextColor(Color.WHITE);
					txtViolin2.setTextColor(Color.WHITE);
					txtViolin3.setTextColor(Color.YELLOW);
					break;
				default:
					break;
				}
				countdown = 20;
				// This second switch performs the action for the pressed view.
				switch (pressedId) {
				case R.id.arrow_left:
				case R.id.arrow_right:
					// Either arrow flips the panel the same way, whatever its direction. The
					// highlight and the frequency text are cleared so nothing from the old panel
					// stays on screen.
					pressedId = -1;
					txtHz.setText("");
					txtGuitar0.setTextColor(Color.WHITE);
					txtGuitar1.setTextColor(Color.WHITE);
					txtGuitar2.setTextColor(Color.WHITE);
					txtGuitar3.setTextColor(Color.WHITE);
					txtGuitar4.setTextColor(Color.WHITE);
					txtGuitar5.setTextColor(Color.WHITE);
					txtViolin0.setTextColor(Color.WHITE);
					txtViolin1.setTextColor(Color.WHITE);
					txtViolin2.setTextColor(Color.WHITE);
					txtViolin3.setTextColor(Color.WHITE);
					if (violinMode == 0) {
						violinMode = 1;
						guitarLayoutMain.setVisibility(View.GONE);
						violinLayoutMain.setVisibility(View.VISIBLE);
						txtGuitarLayout.setVisibility(View.GONE);
						txtViolinLayout.setVisibility(View.VISIBLE);
					} else {
						violinMode = 0;
						guitarLayoutMain.setVisibility(View.VISIBLE);
						violinLayoutMain.setVisibility(View.GONE);
						txtGuitarLayout.setVisibility(View.VISIBLE);
						txtViolinLayout.setVisibility(View.GONE);
					}
					break;
				case R.id.guitar_layout0:
					// Calling stop before start makes the wave drawable begin again from its first
					// frame even while it is still running.
					guitarWave0.setVisibility(View.VISIBLE);
					guitarWaveAnimation0.stop();
					guitarWaveAnimation0.start();
					// The player is stopped before the row's sample is played on every press.
					soundPlayer.stop();
					soundPlayer.play(1);
					txtHz.setText(guitarFrequencies[0]);
					// A new listener replaces the previous one on the shared set each time. It is
					// attached before startAnimation so it receives this run's callbacks.
					animationSets[0].setAnimationListener(new HideAnimGuitar0Listener(this));
					// The floating label is made visible before its animation starts.
					txtAnimGuitar0.setVisibility(View.VISIBLE);
					txtAnimGuitar0.startAnimation(animationSets[0]);
					break;
				case R.id.guitar_layout1:
					guitarWave1.setVisibility(View.VISIBLE);
					guitarWaveAnimation1.stop();
					guitarWaveAnimation1.start();
					soundPlayer.stop();
					soundPlayer.play(2);
					txtHz.setText(guitarFrequencies[1]);
					animationSets[1].setAnimationListener(new HideAnimGuitar1Listener(this));
					txtAnimGuitar1.setVisibility(View.VISIBLE);
					txtAnimGuitar1.startAnimation(animationSets[1]);
					break;
				case R.id.guitar_layout2:
					guitarWave2.setVisibility(View.VISIBLE);
					guitarWaveAnimation2.stop();
					guitarWaveAnimation2.start();
					soundPlayer.stop();
					soundPlayer.play(3);
					txtHz.setText(guitarFrequencies[2]);
					animationSets[2].setAnimationListener(new HideAnimGuitar2Listener(this));
					txtAnimGuitar2.setVisibility(View.VISIBLE);
					txtAnimGuitar2.startAnimation(animationSets[2]);
					break;
				case R.id.guitar_layout3:
					guitarWave3.setVisibility(View.VISIBLE);
					guitarWaveAnimation3.stop();
					guitarWaveAnimation3.start();
					soundPlayer.stop();
					soundPlayer.play(4);
					txtHz.setText(guitarFrequencies[3]);
					animationSets[3].setAnimationListener(new HideAnimGuitar3Listener(this));
					txtAnimGuitar3.setVisibility(View.VISIBLE);
					txtAnimGuitar3.startAnimation(animationSets[3]);
					break;
				case R.id.guitar_layout4:
					guitarWave4.setVisibility(View.VISIBLE);
					guitarWaveAnimation4.stop();
					guitarWaveAnimation4.start();
					soundPlayer.stop();
					soundPlayer.play(5);
					txtHz.setText(guitarFrequencies[4]);
					animationSets[4].setAnimationListener(new HideAnimGuitar4Listener(this));
					txtAnimGuitar4.setVisibility(View.VISIBLE);
					txtAnimGuitar4.startAnimation(animationSets[4]);
					break;
				case R.id.guitar_layout5:
					guitarWave5.setVisibility(View.VISIBLE);
					guitarWaveAnimation5.stop();
					guitarWaveAnimation5.start();
					soundPlayer.stop();
					soundPlayer.play(6);
					txtHz.setText(guitarFrequencies[5]);
					animationSets[5].setAnimationListener(new HideAnimGuitar5Listener(this));
					txtAnimGuitar5.setVisibility(View.VISIBLE);
					txtAnimGuitar5.startAnimation(animationSets[5]);
					break;
				case R.id.violin_layout0:
					// Violin rows use sample ids 7 to 10 and animation slots 6 to 9, an offset of
					// 6 from the guitar slots.
					violinWave0.setVisibility(View.VISIBLE);
					violinWaveAnimation0.stop();
					violinWaveAnimation0.start();
					soundPlayer.stop();
					soundPlayer.play(7);
					txtHz.setText(violinFrequencies[0]);
					animationSets[6].setAnimationListener(new HideAnimViolin0Listener(this));
					txtAnimViolin0.setVisibility(View.VISIBLE);
					txtAnimViolin0.startAnimation(animationSets[6]);
					break;
				case R.id.violin_layout1:
					violinWave1.setVisibility(View.VISIBLE);
					violinWaveAnimation1.stop();
					violinWaveAnimation1.start();
					soundPlayer.stop();
					soundPlayer.play(8);
					txtHz.setText(violinFrequencies[1]);
					animationSets[7].setAnimationListener(new HideAnimViolin1Listener(this));
					txtAnimViolin1.setVisibility(View.VISIBLE);
					txtAnimViolin1.startAnimation(animationSets[7]);
					break;
				case R.id.violin_layout2:
					violinWave2.setVisibility(View.VISIBLE);
					violinWaveAnimation2.stop();
					violinWaveAnimation2.start();
					soundPlayer.stop();
					soundPlayer.play(9);
					txtHz.setText(violinFrequencies[2]);
					animationSets[8].setAnimationListener(new HideAnimViolin2Listener(this));
					txtAnimViolin2.setVisibility(View.VISIBLE);
					txtAnimViolin2.startAnimation(animationSets[8]);
					break;
				case R.id.violin_layout3:
					violinWave3.setVisibility(View.VISIBLE);
					violinWaveAnimation3.stop();
					violinWaveAnimation3.start();
					soundPlayer.stop();
					soundPlayer.play(10);
					txtHz.setText(violinFrequencies[3]);
					animationSets[9].setAnimationListener(new HideAnimViolin3Listener(this));
					txtAnimViolin3.setVisibility(View.VISIBLE);
					txtAnimViolin3.startAnimation(animationSets[9]);
					break;
				default:
					break;
				}
				break;
			}
			// Reached for every non-root view and every action, not only ACTION_DOWN.
			result = false;
		}
		return result;
	}
}
