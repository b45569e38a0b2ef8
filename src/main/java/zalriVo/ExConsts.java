/*
 * Shared constants: a compile-time debug flag, identifier strings, and three event names.
 */
package zalriVo;

public class ExConsts {

    public static final boolean DEBUGGING = false;
    /**
     * Not final, so any code can reassign this and TAG at runtime.
     */
    public static String ANE_NAME = "com.myflashlab.air.extensions.gps";
    public static String TAG = "GPS_EX";

    public static final String LOCATION_UPDATE = "onLocationUpdated";
    public static final String GEOCODING_REVERSE = "onGeocodingReverse";
    public static final String GEOCODING_DIRECT = "onGeocodingDirect";
}
