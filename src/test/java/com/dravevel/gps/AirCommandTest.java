/*
 * Tests AirCommand end to end through AirHostExample, with Robolectric as the device. Before each
 * test the host builds an activity and the "gps" context. Each test then sends text steps and
 * counts how often some text occurs in what a step printed: events, traces, dialogs and settings
 * answers. All tests share one AndroidActivityWrapper, so a test that leaves listeners registered
 * affects the tests after it.
 */
package com.dravevel.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREObject;

import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AirCommandTest {
    /**
     * The %s is the fence id and the %d its transition bits (1 enter, 2 exit). The GeofenceModel
     * builder here ignores the negative expiration and loitering delay. The template has no
     * spaces, because a step is split into words at whitespace.
     */
    private static final String FENCE = "{\"id\":\"%s\",\"latitude\":52.52,\"longitude\":13.405,\"radius\":200,"
            + "\"transition\":%d,\"expiration\":-1000,\"loiteringDelay\":-1000}";

    /**
     * This is the prefix that toTrace prints for AirCommand, so that the whole output of a
     * geofence step can be compared exactly.
     */
    private static final String TRACE = "trace com.myflashlab.air.extensions.gps AirCommand: ";

    /**
     * JUnit makes a new test object for each test, so every test gets its own host.
     */
    private final AirHostExample host = new AirHostExample();

    @Before
    public void load() {
        host.load();
    }

    /**
     * Counts occurrences by splitting on the quoted text. The limit -1 keeps trailing empty parts,
     * so "ab" in "xabyab" gives ["x","y",""] and a count of 2 rather than 1. Pattern.quote stops
     * the braces in the expected JSON from being read as regex.
     */
    private void expect(int times, String step, String text) {
        assertEquals(step, times, host.step(step).split(Pattern.quote(text), -1).length - 1);
    }

    /**
     * After dispose, the command must be in neither listener list of the shared wrapper, and a fix
     * must produce no event. Disposing the extension must also clear its static context.
     */
    @Test
    public void disposeLeavesTheWrapperAndStopsUpdates() {
        host.step("startLocation 2 0 0");
        host.step("dispose");
        AndroidActivityWrapper wrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
        assertFalse(wrapper.activityResultListeners.contains(host.command) || wrapper.activityStateListeners.contains(host.command));
        // A fix feeds both gps and network, so any update still running would print an event here.
        expect(0, "fix 1 1", "event");
        new MyExtension().dispose();
        assertNull(MyExtension.AS3_CONTEXT);
    }

    /**
     * The stub licence helper never reports the library as registered, so the demo dialog appears.
     * The host presses OK and expects it to close.
     */
    @Test
    public void isTestVersionShowsTheDemoDialogUntilOk() {
        expect(1, "isTestVersion", "DEMO ANE!: The library 'com.myflashlab.air.extensions.gps' is not registered!, not cancelable\npressed OK, dialog gone");
    }

    /**
     * The expected state is Robolectric's starting device, on which network is the only one of the
     * three providers reported off.
     */
    @Test
    public void getStateAndGetLastLocationReadTheDevice() {
        expect(1, "getState", "{\"locationServicesEnabled\":true,\"isAnyProviderAvailable\":true,\"isGpsAvailable\":true,"
                + "\"isNetworkAvailable\":false,\"isPassiveAvailable\":true}");
        // No fix has happened yet, so the command's result is null and the host prints "returns
        // null".
        expect(1, "getLastLocation", "returns null");
        host.step("fix 52.52 13.405");
        expect(1, "getLastLocation", "returns {\"latitude\":52.52,\"longitude\":13.405,");
    }

    /**
     * Calls the command directly instead of through step. This skips answerActivity, so whatever
     * the command opened stays unanswered until the next step runs.
     */
    @Test
    public void getCurrentLocationWaitsForTheSettingsThenGivesOneFix() {
        host.command.call(host.context, new FREObject[] {FREObject.newObject("getCurrentLocation")});
        expect(0, "fix 1 1", "event"); // the host hands back the settings' result after this fix
        expect(1, "fix 52.53 13.41", "event onLocationUpdated {\"latitude\":52.53");
        expect(0, "fix 1 1", "event");
    }

    /**
     * A request opens the settings screen only when its provider is off. Once the host has
     * answered the settings, gps and network stay on, so the later requests open nothing.
     */
    @Test
    public void startLocationGivesEachFixOfTheChosenProviderUntilStopped() {
        expect(0, "startLocation 2 0 0", "opened");
        expect(1, "startLocation 1 0 0", "opened");
        host.step("startLocation 0 0 0");
        // Each fix delivers one gps and one network location. A listener on the network provider
        // receives only the network one, so "network" appears once.
        expect(1, "fix 1 1", "\"provider\":\"network\"");
        host.step("startLocation 2 0 0");
        // Only latitude and longitude are set on a simulated fix, so altitude, accuracy and
        // bearing come out as 0.
        expect(1, "fix 48.85 2.35", "{\"latitude\":48.85,\"longitude\":2.35,\"altitude\":0,\"accuracy\":0,\"bearing\":0,\"provider\":\"gps\"");
        expect(0, "fix 1 1", "network");
        host.step("stopLocation");
        expect(0, "fix 1 1", "event");
    }

    /**
     * "pARIS" matches the Tour Eiffel's locality regardless of case. In the reverse lookup, the
     * Brandenburger Tor is about 30 m from the point and the Fernsehturm about 2 km away, so they
     * come back in that order; Paris is beyond 50 km and is dropped.
     */
    @Test
    public void geocodingFindsPlacesByNameInAnyCaseOrNearestFirst() {
        expect(1, "geocodingDirect pARIS", "event onGeocodingDirect [{\"latitude\":48.8584,\"longitude\":2.2945,");
        expect(1, "geocodingDirect nowhere", "event onGeocodingDirect []");
        expect(1, "geocodingReverse 52.5165 13.378", "[{\"featureName\":\"Brandenburger Tor\",\"adminArea\":\"Berlin\","
                + "\"locality\":\"Berlin\",\"postalCode\":\"10117\",\"countryName\":\"Germany\",\"ISOcountryCode\":\"DE\"},{\"featureName\":\"Fernsehturm\"");
    }

    @Test
    public void geofencesReportWhatTheirBitsAskForUntilRemovedOrStopped() {
        host.step("geofencingStart");
        // Malformed JSON is expected to show up as a traced JSONException rather than to end the
        // step.
        expect(1, "geofencingAdd {bad", "AirCommand: org.json.JSONException");
        host.step("geofencingAdd " + String.format(FENCE, "home", 3));
        // Fences a and b share home's centre: a asks only for exits (2), and b asks for both enter
        // and exit (3).
        host.step(String.format("geofencingAddAll [" + FENCE + ",{\"id\":\"broken\"}," + FENCE + "]", "a", 2, "b", 3));
        // At the first fix every fence counts as entered (type 1). Only home and b have bit 1 set,
        // so two lines are printed.
        expect(2, "fix 52.52 13.405", ": 1 ---- transition: 3");
        host.step("geofencingRemove b");
        // Once b is removed, a fix far outside the 200 m radius exits both remaining fences. Both
        // have bit 2 set, and they report in the order they were added.
        assertEquals("> fix 1 1\n" + TRACE + "home: 2 ---- transition: 3\n" + TRACE + "a: 2 ---- transition: 2\n", host.step("fix 1 1"));
        host.step("geofencingRemoveAll [home]");
        // Re-entering a is silent because a's bits (2) ask only for exits.
        expect(0, "fix 52.52 13.405", "----");
        host.step("geofencingStop");
        expect(0, "fix 1 1", "----");
    }
}
