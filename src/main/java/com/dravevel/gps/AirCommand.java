/*
 * Bridges an AIR application to the SmartLocation library on Android. AIR invokes call with a
 * command name in args[0] plus command-specific arguments, and call dispatches to location,
 * geocoding and geofencing operations. getState and getLastLocation return a JSON string at once,
 * while location fixes and geocoding results arrive later through the listener methods, which
 * serialize them to JSON and dispatch status events on MyExtension.AS3_CONTEXT. The SmartLocation
 * instance, the Google Play Services provider and the geofencing control are created lazily on
 * first use and then shared by every later command. The constructor registers for activity results
 * so the provider can receive them, and the dispose command unregisters.
 */
package com.dravevel.gps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Location;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.myflashlab.Conversions;

import io.nlopez.smartlocation.OnGeocodingListener;
import io.nlopez.smartlocation.OnGeofencingTransitionListener;
import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.OnReverseGeocodingListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.geocoding.utils.LocationAddress;
import io.nlopez.smartlocation.geofencing.model.GeofenceModel;
import io.nlopez.smartlocation.geofencing.utils.TransitionGeofence;
import io.nlopez.smartlocation.location.config.LocationAccuracy;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesProvider;

import java.util.ArrayList;
import java.util.List;

import zalriVo.ExConsts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirCommand implements FREFunction, OnGeofencingTransitionListener, OnLocationUpdatedListener, OnReverseGeocodingListener, OnGeocodingListener, ActivityResultCallback, StateChangeCallback
{
    /**
     * Names must match the strings AIR sends exactly, because call maps them with
     * commands.valueOf, and an unknown name throws IllegalArgumentException out of call.
     */
    private enum commands	{isTestVersion, dispose, getState, getLastLocation, getCurrentLocation, startLocation, stopLocation, geocodingReverse, geocodingDirect, geofencingAdd, geofencingAddAll, geofencingRemove, geofencingRemoveAll, geofencingStart, geofencingStop}
    private Activity _activity;
    private boolean isDialogCalled = false;
    private boolean isDialogClicked = false;

    private AndroidActivityWrapper _aaw;
    private SmartLocation smartLocation;
    /**
     * Cached geofencing control; every geofencing path creates it from smartLocation on first use,
     * so add, remove, start and stop all act on the same instance.
     */
    private SmartLocation.GeofencingControl _geofencing;
    /**
     * Shared by getCurrentLocation and startLocation, created once with location-settings checking
     * enabled, and the receiver of forwarded activity results.
     */
    private LocationGooglePlayServicesProvider _provider;

    public AirCommand()
    {
        _aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();
        _aaw.addActivityResultListener(this);
        _aaw.addActivityStateChangeListner(this);
    }

    /**
     * Shows a non-cancelable notice unless the helper reports a demo build or reports that
     * ExConsts.ANE_NAME is registered; it needs _activity, which call sets before dispatching.
     */
    private void showTestVersionDialog()
    {
        if(com.myflashlab.dependency.overrideAir.MyExtension.hasAnyDemoAne()) return;
        if(com.myflashlab.dependency.overrideAir.MyExtension.isAneRegistered(ExConsts.ANE_NAME)) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setTitle("DEMO ANE!");
        builder.setMessage("The library '"+ExConsts.ANE_NAME+"' is not registered!");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                isDialogClicked = true;
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        isDialogCalled = true;
    }

    public FREObject call(FREContext context, FREObject[] args)
    {
        // The activity and SmartLocation are captured from the first call's context and reused
        // afterwards, so every later command uses the same instance, built with logging on.
        if(_activity == null) _activity = context.getActivity();
        if(smartLocation == null) smartLocation = new SmartLocation.Builder(_activity).logging(true).build();

        String nativeCMD = Conversions.AirToJava_String( args[0] );
        // Stays null for every command except getState and getLastLocation, and null is what AIR
        // receives when there is nothing to return.
        FREObject resultAIR = null;

        switch( commands.valueOf(nativeCMD) )
        {
            case isTestVersion:
                showTestVersionDialog();
                break;

            case dispose:
                // The null check means a repeated dispose only stops updates again and does not
                // unregister twice.
                if(_aaw != null)
                {
                    _aaw.removeActivityResultListener(this);
                    _aaw.removeActivityStateChangeListner(this);
                    _aaw = null;
                }
                smartLocation.location().stop();
                if(_geofencing != null) _geofencing.stop();
                break;

            case getState:
                JSONObject obj = new JSONObject();
                try
                {
                    obj.put("locationServicesEnabled", smartLocation.location().state().locationServicesEnabled());
                    obj.put("isAnyProviderAvailable", smartLocation.location().state().isAnyProviderAvailable());
                    obj.put("isGpsAvailable", smartLocation.location().state().isGpsAvailable());
                    obj.put("isNetworkAvailable", smartLocation.location().state().isNetworkAvailable());
                    obj.put("isPassiveAvailable", smartLocation.location().state().isPassiveAvailable());

                    resultAIR = Conversions.JavaToAir_String( obj.toString() );
                }
                catch (JSONException e) { }
                break;

            case getLastLocation:
                Location lstLocation = smartLocation.location().getLastLocation();
                // When the library has no last location, AIR receives null.
                if(lstLocation != null)
                {
                    resultAIR = Conversions.JavaToAir_String( convertLocationToJSON(lstLocation).toString() );
                }
                break;

            case getCurrentLocation:
                if(_provider == null)
                {
                    _provider = new LocationGooglePlayServicesProvider();
                    _provider.setCheckLocationSettings(true);
                }

                // oneFix requests a single update, which reaches onLocationUpdated the same way
                // continuous updates do.
                smartLocation.location(_provider).oneFix().start(this);
                break;

            case startLocation:
                if(_provider == null)
                {
                    _provider = new LocationGooglePlayServicesProvider();
                    _provider.setCheckLocationSettings(true);
                }

                // args[1] selects accuracy: 0 is LOW, 1 MEDIUM, 2 HIGH; any other value, say 5,
                // matches no case and keeps the LOW default.
                int accuracy = Conversions.AirToJava_Integer(args[1]);
                LocationAccuracy locAccuracy = LocationAccuracy.LOW;
                switch(accuracy)
                {
                    case 0: locAccuracy = LocationAccuracy.LOW; break;
                    case 1: locAccuracy = LocationAccuracy.MEDIUM; break;
                    case 2: locAccuracy = LocationAccuracy.HIGH; break;
                }

                // args[2] becomes the distance and args[3] the interval, passed through as plain
                // integers, so AIR must send them in the units LocationParams expects.
                LocationParams params = new LocationParams
                        .Builder()
                        .setAccuracy( locAccuracy )
                        .setDistance( Conversions.AirToJava_Integer(args[2]) )
                        .setInterval( Conversions.AirToJava_Integer(args[3]) )
                        .build();

                smartLocation.location(_provider).config(params).start(this);
                break;

            case stopLocation:
                smartLocation.location().stop();
                break;

            case geocodingReverse:
                // A Location object is built only to carry the coordinates from args[1] and
                // args[2]; the answer comes back in onAddressResolved.
                Location location = new Location("");
                location.setLatitude( Conversions.AirToJava_Double(args[1]) );
                location.setLongitude( Conversions.AirToJava_Double(args[2]) );

                smartLocation.geocoding().reverse(location, this);
                break;

            case geocodingDirect:
                // The address text in args[1] is geocoded asynchronously, and the matches arrive
                // in onLocationResolved.
                smartLocation.geocoding().direct(Conversions.AirToJava_String(args[1]), this);
            break;

            case geofencingAdd:
                try {
                    // A malformed JSON string is only traced, and no geofence is added.
                    JSONObject geofenceObj = new JSONObject( Conversions.AirToJava_String(args[1]) );
                    geofencingAdd( convertObjToModel(geofenceObj) );
                }  catch (JSONException e) {
                    toTrace(e.toString());
                }
                break;

            case geofencingAddAll:
                // list is null when the array text cannot be parsed or holds no elements, and it
                // is passed to geofencingAddAll unchanged.
                List<GeofenceModel> list = convertArrToListOfModels( Conversions.AirToJava_String(args[1]) );
                geofencingAddAll(list);
                break;

            case geofencingRemove:
                String id = Conversions.AirToJava_String(args[1]);
                if(_geofencing == null) _geofencing = smartLocation.geofencing();
                _geofencing.remove(id);
                break;

            case geofencingRemoveAll:
                // args[1] is an AIR array of id strings, all removed in one call.
                String[] ids = Conversions.AirToJava_Array_Type_String(args[1]);
                if(_geofencing == null) _geofencing = smartLocation.geofencing();
                _geofencing.removeAll(ids);
                break;

            case geofencingStart:
                geofencingStart();
                break;

            case geofencingStop:
                geofencingStop();
                break;
        }

        return resultAIR;
    }

    /**
     * Reads id, latitude, longitude, radius, transition, expiration and loiteringDelay; a missing
     * or mistyped key throws JSONException, which makes this return null.
     */
    private GeofenceModel convertObjToModel(JSONObject obj)
    {
        try {
            GeofenceModel.Builder builder = new GeofenceModel.Builder( obj.getString("id") );
            builder.setLatitude( obj.getDouble("latitude") );
            builder.setLongitude( obj.getDouble("longitude") );
            builder.setRadius( obj.getLong("radius") );
            builder.setTransition( obj.getInt("transition") );

            // -1000 in expiration or loiteringDelay means the value was not given, so the matching
            // setter is skipped; for example, expiration 60000 is set and expiration -1000 is not.
            if( obj.getLong("expiration") != -1000 ) builder.setExpiration( obj.getLong("expiration") );
            if( obj.getInt("loiteringDelay") != -1000 ) builder.setLoiteringDelay( obj.getInt("loiteringDelay") );

            return builder.build();

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each element goes through convertObjToModel; if parsing fails partway, the elements already
     * converted are kept.
     */
    private List<GeofenceModel> convertArrToListOfModels(String arrayTxt)
    {
        List<GeofenceModel> list = new ArrayList<GeofenceModel>();

        try {
            JSONArray objArr = new JSONArray( arrayTxt );
            for (int i = 0; i < objArr.length(); i++)
            {
                list.add( convertObjToModel( objArr.getJSONObject(i) ) );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty result, from [] or from text that fails before the first element, becomes null
        // rather than an empty list.
        if( list.size() < 1 ) return null;
        return list;
    }

    private void geofencingStop()
    {
        toTrace("geofencing Stop");
        if(_geofencing == null) _geofencing = smartLocation.geofencing();
        _geofencing.stop();
    }

    private void geofencingStart()
    {
        toTrace("geofencing Start");
        if(_geofencing == null) _geofencing = smartLocation.geofencing();
        // Passing this routes every transition to onGeofenceTransition.
        _geofencing.start(this);
    }

    @Override
    public void onGeofenceTransition(TransitionGeofence transitionGeofence)
    {
        String id = transitionGeofence.getGeofenceModel().getRequestId();
        int transition = transitionGeofence.getGeofenceModel().getTransition();
        toTrace(id + ": " + transitionGeofence.getTransitionType() + " ---- transition: " + transition);
    }

    private void geofencingAddAll(List<GeofenceModel> geofenceList)
    {
        if(_geofencing == null) _geofencing = smartLocation.geofencing();
        _geofencing.addAll(geofenceList);
    }

    private void geofencingAdd(GeofenceModel geofence)
    {
        if(_geofencing == null) _geofencing = smartLocation.geofencing();
        _geofencing.add(geofence);
    }

    /**
     * A JSONException is only printed, so the caller may get an object that lacks the fields after
     * the failing one.
     */
    private JSONObject convertLocationToJSON(Location loc)
    {
        JSONObject obj = new JSONObject();
        try
        {
            obj.put("latitude", loc.getLatitude());
            obj.put("longitude", loc.getLongitude());
            obj.put("altitude", loc.getAltitude());
            obj.put("accuracy", loc.getAccuracy());
            obj.put("bearing", loc.getBearing());
            obj.put("provider", loc.getProvider());
            obj.put("speed", loc.getSpeed());
            obj.put("time", loc.getTime()); // getTime() is measured in milli-seconds since January 1, 1970 (midnight UTC).

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    @Override
    public void onLocationUpdated(Location location)
    {
        MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.LOCATION_UPDATE, convertLocationToJSON(location).toString());
    }

    @Override
    public void onLocationResolved(String originalName, List<LocationAddress> results)
    {
        toTrace("name = " + originalName);
        toTrace("results.size() = " + results.size());

        JSONArray objArr = new JSONArray();

        for (int i = 0; i < results.size(); i++)
        {
            Location loc = results.get(i).getLocation();
            objArr.put(convertLocationToJSON(loc));
        }

        MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.GEOCODING_DIRECT, objArr.toString());

        //kill geocoding listener.
        smartLocation.geocoding().stop();
    }

    @Override
    public void onAddressResolved(Location original, List<Address> results)
    {
        toTrace("results.size() = " + results.size());
        Address currAddress;
        JSONArray objArr = new JSONArray();

        for (int i = 0; i < results.size(); i++)
        {
            currAddress = results.get(i);
            toTrace("currAddress.toString() = " + currAddress.toString());

            JSONObject obj = new JSONObject();
            JSONArray addLines = new JSONArray();

            for (int j=0; j<= currAddress.getMaxAddressLineIndex(); j++) {
                toTrace("currAddress.getAddressLine("+j+") = " + currAddress.getAddressLine(j));
                addLines.put(currAddress.getAddressLine(j));
            }

            try
            {
                obj.put("featureName", currAddress.getFeatureName());
                obj.put("adminArea", currAddress.getAdminArea());
                obj.put("subAdminArea", currAddress.getSubAdminArea());
                obj.put("locality", currAddress.getLocality());
                obj.put("subLocality", currAddress.getSubLocality());
                obj.put("thoroughfare", currAddress.getThoroughfare());
                obj.put("premises", currAddress.getPremises());
                obj.put("postalCode", currAddress.getPostalCode());
                obj.put("countryName", currAddress.getCountryName());
                obj.put("ISOcountryCode", currAddress.getCountryCode());
                obj.put("phone", currAddress.getPhone());
                obj.put("url", currAddress.getUrl());

            } catch (JSONException e) {}

            objArr.put(obj);
        }

        // AIR receives a JSON array with one object per address, which is empty when nothing
        // resolved.
        MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.GEOCODING_REVERSE, objArr.toString());

        //kill geocoding listener.
        smartLocation.geocoding().stop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        toTrace("onActivityResult: " + requestCode + " | " + resultCode);
        // pass the result to the provider
        if( _provider != null ) _provider.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityStateChanged(AndroidActivityWrapper.ActivityState activityState) {
        switch(activityState){
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config)
    {

    }

    /**
     * All diagnostics go through the shared helper, tagged with ExConsts.ANE_NAME and this class's
     * simple name.
     */
    private void toTrace(String nativeTrace)
    {
        com.myflashlab.dependency.overrideAir.MyExtension.toTrace(ExConsts.ANE_NAME, this.getClass().getSimpleName(), nativeTrace);
    }
}
