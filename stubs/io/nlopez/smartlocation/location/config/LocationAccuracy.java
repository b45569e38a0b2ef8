// SmartLocation stand-in.
package io.nlopez.smartlocation.location.config;

public enum LocationAccuracy {
    /**
     * SmartLocation also defines LOWEST, missing here.
     */
    LOW, MEDIUM, HIGH
}
