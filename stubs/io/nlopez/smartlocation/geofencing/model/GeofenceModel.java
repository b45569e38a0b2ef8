// SmartLocation stand-in: one fence; expiration and loitering delay are not simulated.
package io.nlopez.smartlocation.geofencing.model;

import android.location.Location;

public class GeofenceModel {
    private final String requestId;
    private final Location centre = new Location("");
    private float radius;
    private int transition;

    private GeofenceModel(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getTransition() {
        return transition;
    }

    public boolean contains(Location location) {
        return centre.distanceTo(location) <= radius;
    }

    public static class Builder {
        private final GeofenceModel model;

        public Builder(String requestId) {
            model = new GeofenceModel(requestId);
        }

        public Builder setLatitude(double latitude) {
            model.centre.setLatitude(latitude);
            return this;
        }

        public Builder setLongitude(double longitude) {
            model.centre.setLongitude(longitude);
            return this;
        }

        public Builder setRadius(float radius) {
            model.radius = radius;
            return this;
        }

        public Builder setTransition(int transition) {
            model.transition = transition;
            return this;
        }

        /**
         * Ignored here; SmartLocation keeps the expiration in the built model.
         */
        public Builder setExpiration(long expiration) {
            return this;
        }

        /**
         * Ignored here; SmartLocation keeps the loitering delay in the model.
         */
        public Builder setLoiteringDelay(int loiteringDelay) {
            return this;
        }

        public GeofenceModel build() {
            return model;
        }
    }
}
