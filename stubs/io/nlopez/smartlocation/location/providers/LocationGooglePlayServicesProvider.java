// SmartLocation stand-in: asks LocationManager, HIGH the gps provider, else network.
package io.nlopez.smartlocation.location.providers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.location.config.LocationAccuracy;
import io.nlopez.smartlocation.location.config.LocationParams;

public class LocationGooglePlayServicesProvider implements LocationListener {
    public static final int REQUEST_CHECK_SETTINGS = 20001;

    private boolean checkLocationSettings;
    private LocationManager manager;
    private OnLocationUpdatedListener listener;
    private LocationParams params;
    private boolean oneFix;
    private String provider;

    public void setCheckLocationSettings(boolean checkLocationSettings) {
        this.checkLocationSettings = checkLocationSettings;
    }

    /** Replaces the running request, which waits for the result of settings that it opens. */
    public void start(Context context, OnLocationUpdatedListener listener, LocationParams params, boolean oneFix) {
        stop();
        manager = context.getSystemService(LocationManager.class);
        this.listener = listener;
        this.params = params;
        this.oneFix = oneFix;
        provider = params.accuracy == LocationAccuracy.HIGH ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;

        // When the provider is off, this stub opens the system location settings screen.
        // SmartLocation instead shows Google Play services' settings resolution dialog, which uses
        // the same request code.
        if (checkLocationSettings && !manager.isProviderEnabled(provider))
            ((Activity) context).startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CHECK_SETTINGS);
        else
            request();
    }

    private void request() {
        manager.requestLocationUpdates(provider, params.interval, params.distance, this, Looper.getMainLooper());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CHECK_SETTINGS && listener != null && manager.isProviderEnabled(provider)) request();
    }

    public void stop() {
        if (manager != null) manager.removeUpdates(this);
        listener = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        OnLocationUpdatedListener updated = listener;
        if (oneFix) stop();
        if (updated != null) updated.onLocationUpdated(location);
    }
}
