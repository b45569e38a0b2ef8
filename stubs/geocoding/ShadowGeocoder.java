// Stand-in for the geocoding server, which can't be had: looks up places of its own by name or nearest first.
package geocoding;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowGeocoder {
    private static final float NEAR_METRES = 50000;

    // feature name, latitude, longitude, address line, locality, admin area, postal code, country, code
    private static final String[][] PLACES = {
        {"Brandenburger Tor", "52.5163", "13.3777", "Pariser Platz, 10117 Berlin", "Berlin", "Berlin", "10117", "Germany", "DE"},
        {"Fernsehturm", "52.5208", "13.4094", "Panoramastrasse 1A, 10178 Berlin", "Berlin", "Berlin", "10178", "Germany", "DE"},
        {"Tour Eiffel", "48.8584", "2.2945", "Champ de Mars, 75007 Paris", "Paris", "Ile-de-France", "75007", "France", "FR"},
    };

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> near = new ArrayList<>();
        for (String[] place : PLACES) near.add(toAddress(place));
        near.removeIf(address -> distance(address, latitude, longitude) > NEAR_METRES);
        near.sort(Comparator.comparingDouble(address -> distance(address, latitude, longitude)));
        return near.subList(0, Math.min(maxResults, near.size()));
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        // Only a whole feature or locality name, in any case, matches here. Android's Geocoder
        // instead hands free text to a geocoding backend, which can resolve partial names and
        // addresses.
        for (String[] place : PLACES)
            if (found.size() < maxResults && (name.equalsIgnoreCase(place[0]) || name.equalsIgnoreCase(place[4])))
                found.add(toAddress(place));
        return found;
    }

    private static Address toAddress(String[] place) {
        Address address = new Address(Locale.getDefault());
        address.setFeatureName(place[0]);
        address.setLatitude(Double.parseDouble(place[1]));
        address.setLongitude(Double.parseDouble(place[2]));
        address.setAddressLine(0, place[3]);
        address.setLocality(place[4]);
        address.setAdminArea(place[5]);
        address.setPostalCode(place[6]);
        address.setCountryName(place[7]);
        address.setCountryCode(place[8]);
        return address;
    }

    private static float distance(Address address, double latitude, double longitude) {
        float[] metres = new float[1];
        Location.distanceBetween(latitude, longitude, address.getLatitude(), address.getLongitude(), metres);
        return metres[0];
    }
}
