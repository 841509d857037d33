/*
 * Handles location results: the f() value goes into LocationApplication.address and to
 * showLocation, SoundDetectionActivity.isSampling is set, and c() and b() are stored as latitude
 * and longitude.
 */
package cn.velberia.mobilekit;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public final class LocationListener implements BDLocationListener {

  final LocationApplication app;

  public LocationListener(final LocationApplication a) {
    app = a;
  }

  @Override
  public final void onReceiveLocation(final BDLocation location) {
    final StringBuffer buffer = new StringBuffer(256);
    buffer.append(location.f());
    LocationApplication.address = location.f();
    SoundDetectionActivity.isSampling = true;
    app.showLocation(buffer.toString());
    // The coordinates are stored after showLocation runs, so that call still sees the previous
    // ones.
    LocationApplication.latitude = location.c();
    LocationApplication.longitude = location.b();
  }
}
