// Stand-in for the SmartLocation library, which no registry here serves, over LocationManager and Geocoder.
package io.nlopez.smartlocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import io.nlopez.smartlocation.geocoding.utils.LocationAddress;
import io.nlopez.smartlocation.geofencing.model.GeofenceModel;
import io.nlopez.smartlocation.geofencing.utils.TransitionGeofence;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SmartLocation {
    private static final int MAX_RESULTS = 5;

    private final Context context;
    private final LocationManager manager;
    private LocationControl locationControl;
    private final GeocodingControl geocodingControl = new GeocodingControl();
    private final GeofencingControl geofencingControl = new GeofencingControl();

    private SmartLocation(Context context) {
        this.context = context;
        manager = context.getSystemService(LocationManager.class);
    }

    /** Works on the provider last given, or a default one. */
    public LocationControl location() {
        return locationControl != null ? locationControl : location(new LocationGooglePlayServicesProvider());
    }

    /** Begins a fresh request: default params, continuous. */
    public LocationControl location(LocationGooglePlayServicesProvider provider) {
        return locationControl = new LocationControl(provider);
    }

    public GeocodingControl geocoding() {
        return geocodingControl;
    }

    public GeofencingControl geofencing() {
        return geofencingControl;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * This stub ignores the flag; SmartLocation's builder uses it to turn its logging on.
         */
        public Builder logging(boolean logging) {
            return this;
        }

        public SmartLocation build() {
            return new SmartLocation(context);
        }
    }

    public class LocationControl {
        private final LocationGooglePlayServicesProvider provider;
        private LocationParams params = new LocationParams();
        private boolean oneFix;

        private LocationControl(LocationGooglePlayServicesProvider provider) {
            this.provider = provider;
        }

        public LocationControl config(LocationParams params) {
            this.params = params;
            return this;
        }

        public LocationControl oneFix() {
            oneFix = true;
            return this;
        }

        public void start(OnLocationUpdatedListener listener) {
            provider.start(context, listener, params, oneFix);
        }

        public void stop() {
            provider.stop();
        }

        public LocationState state() {
            return new LocationState();
        }

        /** The newest fix: the passive provider sees them all. */
        public Location getLastLocation() {
            return manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }
    }

    public class LocationState {
        public boolean locationServicesEnabled() {
            return manager.isLocationEnabled();
        }

        public boolean isAnyProviderAvailable() {
            return !manager.getProviders(true).isEmpty();
        }

        public boolean isGpsAvailable() {
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }

        public boolean isNetworkAvailable() {
            return manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }

        public boolean isPassiveAvailable() {
            return manager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
        }
    }

    /** Answers with what Geocoder finds unless stop() has dropped the listener. */
    public class GeocodingControl {
        private OnReverseGeocodingListener reverseListener;
        private OnGeocodingListener directListener;

        public void reverse(Location location, OnReverseGeocodingListener listener) {
            reverseListener = listener;
            List<Address> found = new ArrayList<>();
            try {
                found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), MAX_RESULTS);
            } catch (IOException e) { }
            if (reverseListener != null) reverseListener.onAddressResolved(location, found);
        }

        public void direct(String name, OnGeocodingListener listener) {
            directListener = listener;
            List<LocationAddress> found = new ArrayList<>();
            try {
                for (Address address : new Geocoder(context).getFromLocationName(name, MAX_RESULTS)) found.add(new LocationAddress(address));
            } catch (IOException e) { }
            if (directListener != null) directListener.onLocationResolved(name, found);
        }

        public void stop() {
            reverseListener = null;
            directListener = null;
        }
    }

    public class GeofencingControl implements LocationListener {
        private final Map<String, GeofenceModel> fences = new LinkedHashMap<>();
        private final Map<String, Boolean> inside = new HashMap<>();
        private OnGeofencingTransitionListener listener;

        public void add(GeofenceModel geofence) {
            if (geofence != null) fences.put(geofence.getRequestId(), geofence);
        }

        public void addAll(List<GeofenceModel> geofences) {
            if (geofences != null) for (GeofenceModel geofence : geofences) add(geofence);
        }

        public void remove(String id) {
            fences.remove(id);
        }

        public void removeAll(String[] ids) {
            for (String id : ids) remove(id);
        }

        public void start(OnGeofencingTransitionListener listener) {
            stop();
            this.listener = listener;
            // This stub checks fences itself against gps fixes delivered on the main looper.
            // SmartLocation instead registers them with Google Play services' geofencing, which
            // needs no running location updates.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.getMainLooper());
        }

        public void stop() {
            manager.removeUpdates(this);
            inside.clear();
        }

        /** Inside after outside or at the first fix is an enter (1), the reverse an exit (2). */
        @Override
        public void onLocationChanged(Location fix) {
            for (GeofenceModel fence : fences.values()) {
                boolean in = fence.contains(fix);
                // Only enter (1) and exit (2) are ever raised. A dwell transition (4), which Play
                // services reports after the loitering delay, never is.
                int type = in ? 1 : 2;
                if (in != Boolean.TRUE.equals(inside.put(fence.getRequestId(), in)) && (fence.getTransition() & type) != 0)
                    listener.onGeofenceTransition(new TransitionGeofence(fence, type));
            }
        }
    }
}
