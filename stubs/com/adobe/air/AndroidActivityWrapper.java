// AIR runtime stand-in: holds AIR's activity and hands its results on to the listeners.
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AndroidActivityWrapper {
    public enum ActivityState { RESUMED, PAUSED }

    private static final AndroidActivityWrapper WRAPPER = new AndroidActivityWrapper();

    public final List<ActivityResultCallback> activityResultListeners = new ArrayList<>();
    public final List<StateChangeCallback> activityStateListeners = new ArrayList<>();
    public Activity activity;

    public static AndroidActivityWrapper GetAndroidActivityWrapper() {
        return WRAPPER;
    }

    public void addActivityResultListener(ActivityResultCallback listener) {
        activityResultListeners.add(listener);
    }

    public void removeActivityResultListener(ActivityResultCallback listener) {
        activityResultListeners.remove(listener);
    }

    public void addActivityStateChangeListner(StateChangeCallback listener) {
        activityStateListeners.add(listener);
    }

    public void removeActivityStateChangeListner(StateChangeCallback listener) {
        activityStateListeners.remove(listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultCallback listener : activityResultListeners)
            listener.onActivityResult(requestCode, resultCode, data);
    }
}
