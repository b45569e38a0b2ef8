// SmartLocation stand-in: the place of an address that geocoding found.
package io.nlopez.smartlocation.geocoding.utils;

import android.location.Address;
import android.location.Location;

public class LocationAddress {
    private final Location location = new Location("");

    public LocationAddress(Address address) {
        location.setLatitude(address.getLatitude());
        location.setLongitude(address.getLongitude());
    }

    public Location getLocation() {
        return location;
    }
}
