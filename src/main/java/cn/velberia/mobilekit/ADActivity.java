package cn.velberia.mobilekit;

import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.velberia.mobilekit.model.AdItem;
import cn.velberia.mobilekit.utils.CacheFileManager;
import cn.velberia.mobilekit.utils.ImageLoader;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Ad page. In the launch flow (adState 0) it shows the ad while a countdown runs, then opens the
 * main screen; opened from the main screen (adState 2) it stays until flung back.
 */
public class ADActivity extends BaseActivity implements View.OnTouchListener {
	/**
	 * 0 in the launch flow, 1 once the main screen has run, 2 when opened from the main screen.
	 */
	public static int adState = 0;
	/**
	 * Not read in the code shown here.
	 */
	CacheFileManager fileManager;
	ArrayList<AdItem> adItems;
	/**
	 * Ticks left before the launch flow moves on, one tick per 30 ms.
	 */
	int countdown = 100;
	ImageView adImage;
	ImageLoader imageLoader;
	/**
	 * True while the page is in front; once it is not, the next tick opens the main screen.
	 */
	boolean showing;
	Handler handler = new AdHandler(this);
	private GestureDetector gestureDetector;
	private Timer timer;

	/**
	 * The ad list could not be read: the countdown stops, as the task leaves for the main screen.
	 */
	static void onAdFetchFailed(ADActivity activity) {
		activity.timer.cancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad);
		adImage = (ImageView) findViewById(R.id.adimage);
		// Every touch on the ad image goes to the gesture detector, which is how a fling is seen.
		adImage.setOnTouchListener(this);
		fileManager = new CacheFileManager();
		imageLoader = new ImageLoader(null);
		gestureDetector = new GestureDetector(this, new ADGestureListener(this));
		showing = true;
		timer = new Timer();
		// The first tick comes after 1 ms and then one every 30 ms, so a countdown of 100 lasts
		// about 3 seconds.
		timer.scheduleAtFixedRate(new AdTimerTask(this), 1, 30);
		// The fetch starts after the timer, so the countdown is already running while the ad list
		// loads.
		new AdFetchTask(this).execute(new Void[0]);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showing = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		showing = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, the timer thread keeps firing every 30 ms after the page is gone.
		timer.cancel();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		// Returning true for the down event makes the view keep sending the move and up events a
		// fling needs.
		return true;
	}
}
