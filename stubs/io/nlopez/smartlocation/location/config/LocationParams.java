// SmartLocation stand-in: distance in metres, interval in milliseconds.
package io.nlopez.smartlocation.location.config;

public class LocationParams {
    public LocationAccuracy accuracy = LocationAccuracy.MEDIUM;
    public float distance;
    public long interval;

    public static class Builder {
        private final LocationParams params = new LocationParams();

        public Builder setAccuracy(LocationAccuracy accuracy) {
            params.accuracy = accuracy;
            return this;
        }

        public Builder setDistance(float distance) {
            params.distance = distance;
            return this;
        }

        public Builder setInterval(long interval) {
            params.interval = interval;
            return this;
        }

        public LocationParams build() {
            return params;
        }
    }
}
