// Replaces the Baidu location SDK (com.baidu.location): reports the province and city that Android's
// LocationManager (last known location of any enabled provider) and Geocoder give, once per start(),
// on the main thread unless stop() came first; both are empty when nothing is known.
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
import java.util.Locale;

/**
 * Unlike the Baidu client, which works in its own service and repeats at the scan span, the
 * Geocoder lookup here runs inside start() on the caller's thread, so start() can block.
 */
public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption locOption = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void stop() {
        started = false;
    }

    public void setLocOption(LocationClientOption option) {
        locOption = option;
    }

    public LocationClientOption getLocOption() {
        return locOption;
    }

    public void start() {
        started = true;
        String province = "";
        String city = "";
        Location location = lastKnown();
        if (location != null && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    if (address.getAdminArea() != null) province = address.getAdminArea();
                    if (address.getLocality() != null) city = address.getLocality();
                    else if (address.getSubAdminArea() != null) city = address.getSubAdminArea();
                }
            } catch (Exception e) {
                // no address: report empty names
            }
        }
        final BDLocation result = new BDLocation(province, city);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (started) for (BDLocationListener listener : new ArrayList<>(listeners)) listener.onReceiveLocation(result);
            }
        });
    }

    private Location lastKnown() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
            }
        } catch (SecurityException e) {
            // no location permission: nothing is known
        }
        return best;
    }
}
