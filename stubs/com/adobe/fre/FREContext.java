// AIR runtime stand-in: the activity is AndroidActivityWrapper's; status events are printed.
package com.adobe.fre;

import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;

import java.util.Map;

public abstract class FREContext {
    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return AndroidActivityWrapper.GetAndroidActivityWrapper().activity;
    }

    public void dispatchStatusEventAsync(String code, String level) {
        System.out.println("event " + code + " " + level);
    }
}
