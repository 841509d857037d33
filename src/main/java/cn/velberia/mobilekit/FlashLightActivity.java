/*
 * A full-brightness torch screen with four modes, chosen through paired on and off icons. onClick
 * sets the static mode and the state counter, and it swaps which icons are visible. A
 * FlashLightTimerTask started in onCreate runs every 50 ms alongside it. turnOn and turnOff keep
 * the flash icon, the drawn FlashLightView and FlashHelper in step. Clicks are accepted only once
 * state reaches minReadyState, and onDestroy clears running and switches the light off.
 */
package cn.velberia.mobilekit;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.velberia.mobilekit.camera.FlashHelper;
import cn.velberia.mobilekit.view.FlashLightView;
import cn.velberia.mobilekit.view.LedView;

import java.util.Timer;

public class FlashLightActivity extends BaseActivity implements View.OnClickListener {
	private FlashLightView flashView;
	LedView ledView;
	
	private ImageView flashOnIcon;
	private ImageView sosOnIcon;
	private ImageView switchOnIcon;
	private ImageView twinkleOnIcon;
	
	private ImageView sosOffIcon;
	private ImageView switchOffIcon;
	private ImageView twinkleOffIcon;
	
	/**
	 * Static, so there is one value for the class rather than one per activity. onCreate resets it
	 * to 0. onClick writes 0 next to turnOn, 1 when any mode is switched off, 2 for SOS and 3 for
	 * twinkle.
	 */
	public static int mode = 0;
	// clicks are ignored until state reaches this value
	private final int minReadyState = 3;
	boolean running = false;
	
	Handler handler = new FlashLightHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.flashlight);
		
		WindowManager.LayoutParams lpW = getWindow().getAttributes();
		// screenBrightness is a 0 to 1 fraction that applies to this window only, so 1 forces full
		// brightness. The keep-screen-on flag stops the screen from sleeping.
		lpW.screenBrightness = 1;
		getWindow().setAttributes(lpW);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		flashView = (FlashLightView) this.findViewById(R.id.view);
		ledView = (LedView) this.findViewById(R.id.ledview);
		flashOnIcon = (ImageView) this.findViewById(R.id.flon);
		
		switchOnIcon = (ImageView) this.findViewById(R.id.imgswitch);
		sosOnIcon = (ImageView) this.findViewById(R.id.imgsos);
		twinkleOnIcon = (ImageView) this.findViewById(R.id.imgtwinkle);
		
		switchOffIcon = (ImageView) this.findViewById(R.id.imgswitchoff);
		sosOffIcon = (ImageView) this.findViewById(R.id.imgsosoff);
		twinkleOffIcon = (ImageView) this.findViewById(R.id.imgtwinkleoff);
		
		switchOnIcon.setOnClickListener(this);
		sosOnIcon.setOnClickListener(this);
		twinkleOnIcon.setOnClickListener(this);
		
		switchOffIcon.setOnClickListener(this);
		sosOffIcon.setOnClickListener(this);
		twinkleOffIcon.setOnClickListener(this);

		switchOffIcon.setVisibility(View.GONE);
		sosOffIcon.setVisibility(View.VISIBLE);
		twinkleOffIcon.setVisibility(View.VISIBLE);

		// Runs on the Timer's own background thread, first after 1 ms and then every 50 ms, which
		// is 20 runs a second.
		new Timer().scheduleAtFixedRate(new FlashLightTimerTask(this), 1, 50);
		
		running = true;
		mode = 0;
	}
	
	/**
	 * onClick only ever assigns 0 or 150 here. After a switch that sets 0, later clicks are
	 * ignored until state is raised to 3 or more elsewhere.
	 */
	public int state = 0;
	final void turnOn() {
		flashOnIcon.setVisibility(View.VISIBLE);
		flashView.setTorch(true);
		FlashHelper.turnOn();
	}
	
	final void turnOff() {
		flashOnIcon.setVisibility(View.GONE);
		flashView.setTorch(false);
		FlashHelper.turnOff();
	}
	
	@Override
	@SuppressWarnings("incomplete-switch")
	public void onClick(View v) {
		// Tapping an off icon selects that mode and shows its on icon, while every other mode
		// shows its off icon. Tapping a visible on icon returns to mode 1 with all three off icons
		// shown.
		if (state >= minReadyState) {
			switch (v.getId()) {
				// 关闭闪光灯
				case R.id.imgswitch: {
					// Only the two switch branches drive the light directly; the SOS and twinkle
					// branches just set mode and state.
					turnOff();
					mode = 1; state = 0;
	
					switchOnIcon.setVisibility(View.GONE);
					switchOffIcon.setVisibility(View.VISIBLE);
					
					sosOnIcon.setVisibility(View.GONE);
					sosOffIcon.setVisibility(View.VISIBLE);
					
					twinkleOnIcon.setVisibility(View.GONE);
					twinkleOffIcon.setVisibility(View.VISIBLE);
				}break;
				
				case R.id.imgswitchoff: {
					turnOn();
					mode = 0; state = 0;
					
					switchOnIcon.setVisibility(View.VISIBLE);
					switchOffIcon.setVisibility(View.GONE);
					
					sosOnIcon.setVisibility(View.GONE);
					sosOffIcon.setVisibility(View.VISIBLE);
					
					twinkleOnIcon.setVisibility(View.GONE);
					twinkleOffIcon.setVisibility(View.VISIBLE);
				}break;
				
				
				case R.id.imgsos: {
					sosOnIcon.setVisibility(View.GONE);
					sosOffIcon.setVisibility(View.VISIBLE);
					
					mode = 1; state = 0;
					switchOnIcon.setVisibility(View.GONE);
					switchOffIcon.setVisibility(View.VISIBLE);
					
					twinkleOnIcon.setVisibility(View.GONE);
					twinkleOffIcon.setVisibility(View.VISIBLE);
					
				}break;
				
				case R.id.imgsosoff: {
					// Starting at 150 is already past minReadyState, so the next click is accepted
					// at once.
					mode = 2; state = 150;

					sosOnIcon.setVisibility(View.VISIBLE);
					sosOffIcon.setVisibility(View.GONE);
					
					switchOnIcon.setVisibility(View.GONE);
					switchOffIcon.setVisibility(View.VISIBLE);
					
					twinkleOnIcon.setVisibility(View.GONE);
					twinkleOffIcon.setVisibility(View.VISIBLE);
					
				}break;
				
				case R.id.imgtwinkle: {
					twinkleOnIcon.setVisibility(View.GONE);
					twinkleOffIcon.setVisibility(View.VISIBLE);
					
					mode = 1; state = 0;
					switchOnIcon.setVisibility(View.GONE);
					switchOffIcon.setVisibility(View.VISIBLE);
					
					sosOnIcon.setVisibility(View.GONE);
					sosOffIcon.setVisibility(View.VISIBLE);
					
				}break;
				
				case R.id.imgtwinkleoff: {
					mode = 3; state = 0;

					twinkleOnIcon.setVisibility(View.VISIBLE);
					twinkleOffIcon.setVisibility(View.GONE);
					
					switchOnIcon.setVisibility(View.GONE);
					switchOffIcon.setVisibility(View.VISIBLE);
					
					sosOnIcon.setVisibility(View.GONE);
					sosOffIcon.setVisibility(View.VISIBLE);
					
				}break;
			}
		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		state = 0;
		running = false;
		// Switching the view, the icon and FlashHelper off here means leaving the screen does not
		// leave the flash lit.
		flashView.setTorch(false);
		flashOnIcon.setVisibility(View.GONE);
		FlashHelper.turnOff();
		
		System.gc();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the main screen through Navigator whether or not mainActive is set, and
		// true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && (!MainActivity.mainActive)) {
			Navigator.openMain(this);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Navigator.openMain(this);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		
		return true;
	}
}
