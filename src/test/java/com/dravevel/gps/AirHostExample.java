/*
 * Acts as the AIR runtime around the extension, with Robolectric as the device. load() builds and
 * resumes an activity, puts it in the shared AndroidActivityWrapper, initializes MyExtension and
 * takes the "command" function from its "gps" context. step() turns one line of words into
 * FREObject arguments and then either simulates a fix or calls the command. After that it runs the
 * main looper and answers any dialog or settings screen the step opened. Everything printed during
 * a step is captured, echoed to the real console and returned, and this is the text AirCommandTest
 * counts in.
 */
package com.dravevel.gps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Plays AIR, with Robolectric as the device: runs each step of -Dsteps. */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {
    /**
     * Public so that tests can call the command directly and skip the answering that step does.
     */
    public FREContext context;
    public FREFunction command;
    private Activity activity;
    /**
     * The shadow of the activity's LocationManager. It is used to simulate fixes and to switch
     * providers on.
     */
    private ShadowLocationManager device;

    @Test
    public void run() {
        load();
        // Steps are separated by semicolons and blank ones are skipped. When the property is not
        // set, the default "" yields one blank step, so nothing runs.
        for (String step : System.getProperty("steps", "").split(";"))
            if (!step.isBlank()) step(step.trim());
        new MyExtension().dispose();
    }

    public void load() {
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        device = shadowOf(activity.getSystemService(LocationManager.class));
        // FREContext.getActivity reads this field, so it must point at the new activity before the
        // command runs.
        AndroidActivityWrapper.GetAndroidActivityWrapper().activity = activity;
        MyExtension extension = new MyExtension();
        extension.initialize();
        context = extension.createContext("gps");
        command = context.getFunctions().get("command");
    }

    /** Prints and returns what came out of the step. */
    public String step(String step) {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Every print from the command, the stubs' events and the traces now goes into this
        // buffer. Autoflush makes each println land in it at once.
        System.setOut(new PrintStream(out, true));
        try {
            System.out.println("> " + step);
            // A word is any run of non-whitespace. An argument containing a space therefore
            // reaches the command as several arguments.
            String[] words = step.split("\\s+");
            FREObject[] args = new FREObject[words.length];
            for (int i = 0; i < words.length; i++) args[i] = toAir(words[i]);
            // "fix" is handled by the host and never sent to the command. Both coordinates may be
            // whole numbers, since getAsDouble accepts any Number.
            if (words[0].equals("fix")) fix(args[1].getAsDouble(), args[2].getAsDouble());
            else {
                FREObject result = command.call(context, args);
                System.out.println("returns " + (result == null ? null : result.getAsString()));
            }
            // Runs after both kinds of step, so looper work, dialogs and settings requests are
            // settled before the output is returned.
            answerActivity();
        } finally {
            // System.out is restored even when the step throws. The captured text is echoed and
            // returned only when the step completes.
            System.setOut(console);
        }
        console.print(out);
        return out.toString();
    }

    /** A whole number as int, else a number as double, [a,b] as strings, else a string. */
    private static FREObject toAir(String word) {
        // Examples: "2" becomes an int, "52.52" a double and "1." stays a string. "[home]" becomes
        // a one-item string array. A bracketed word containing { or " stays a string, so JSON
        // arrays reach the command as text. "[]" gives an array holding one empty string.
        if (word.matches("-?\\d+")) return FREObject.newObject(Integer.parseInt(word));
        if (word.matches("-?\\d+\\.\\d+")) return FREObject.newObject(Double.parseDouble(word));
        if (!word.matches("\\[[^{\"]*]")) return FREObject.newObject(word);
        String[] items = word.substring(1, word.length() - 1).split(",");
        FREArray array = FREArray.newArray(items.length);
        for (int i = 0; i < items.length; i++) array.setObjectAt(i, FREObject.newObject(items[i]));
        return array;
    }

    /**
     * Sends one location for gps and then one for network, with the same coordinates and the
     * current time. A listener registered on one provider receives only that provider's location.
     */
    private void fix(double latitude, double longitude) {
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setTime(System.currentTimeMillis());
            device.simulateLocation(location);
        }
    }

    /** Answers a dialog with OK and the settings by turning location on. */
    private void answerActivity() {
        // Runs callbacks posted to the main looper first, so a dialog or activity started from
        // them is visible below.
        shadowOf(Looper.getMainLooper()).idle();
        var dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage()
                    + (shadowOf(dialog).isCancelable() ? "" : ", not cancelable"));
            // Clicks the positive button, then idles again so the dismissal has run before the
            // dialog is checked for being shown.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("pressed OK, dialog " + (dialog.isShowing() ? "shows" : "gone"));
        }
        // Taking the started activity consumes it, so each settings request is answered only once.
        var started = shadowOf(activity).getNextStartedActivityForResult();
        if (started != null) {
            System.out.println("opened " + started.intent.getAction() + " for result " + started.requestCode);
            // Providers are switched on before the result is sent, so any code that checks them
            // when handling the result already sees them enabled.
            device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            // The result goes out through the shared wrapper to every registered result listener,
            // as an activity result would.
            AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityResult(started.requestCode, Activity.RESULT_OK, null);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("location on, RESULT_OK");
        }
    }
}
