/*
 * Stand-in for Baidu's location SDK, which no package registry serves: the location client. On
 * b() it takes the platform's last known fix (GPS, then network), looks up its address with the
 * platform's Geocoder when the options ask for it, and reports it to the listeners on the main
 * thread. No fix, no report.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class m {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private q option = new q();

    public m(Context context) {
        this.context = context;
    }

    public void b(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void a(q option) {
        this.option = option;
    }

    public void b() {
        final Location fix = lastFix();
        if (fix == null) {
            return;
        }
        final String address = option.needAddress ? addressOf(fix) : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BDLocation location = new BDLocation(address, fix.getLatitude(), fix.getLongitude());
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private Location lastFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return fix != null ? fix : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    private String addressOf(Location fix) {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found == null || found.isEmpty()) {
                return null;
            }
            Address address = found.get(0);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                text.append(address.getAddressLine(i));
            }
            return text.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
