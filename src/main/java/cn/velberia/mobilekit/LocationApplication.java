/*
 * A process-wide holder. onCreate builds locationClient and geofenceClient from the application
 * context, hands a LocationListener bound to this application to locationClient.b, and fetches the
 * vibrator service. The static address and coordinates are shared across the process.
 */
package cn.velberia.mobilekit;

import android.app.Application;
import android.os.Vibrator;
import android.widget.TextView;

public class LocationApplication extends Application {

	public com.baidu.location.m locationClient;
	public LocationListener locationListener;
	public com.baidu.location.g geofenceClient;
	public Vibrator vibrator;
	public static String address;
	public static double latitude;
	public static double longitude;
	public TextView locationText;

	/**
	 * Writes only after a TextView has been attached, and any exception from setText is printed
	 * rather than thrown.
	 */
	public final void showLocation(String txt) {
		try {
			if (locationText != null)
				locationText.setText(txt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onCreate() {
		super.onCreate();

		locationClient = new com.baidu.location.m(getApplicationContext());
		locationListener = new LocationListener(this);
		locationClient.b(locationListener);

		geofenceClient = new com.baidu.location.g(getApplicationContext());
		vibrator = (Vibrator) getApplicationContext().getSystemService(android.content.Context.VIBRATOR_SERVICE);
	}
}
