/*
 * Creates the native context AIR talks to and keeps it in a static field, through which AirCommand
 * dispatches its asynchronous events.
 */
package com.dravevel.gps;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class MyExtension implements FREExtension
{
    public static FREContext AS3_CONTEXT;

    public FREContext createContext(String extId)
    {
        AS3_CONTEXT = new MyContext();
        return AS3_CONTEXT;
    }

    public void dispose()
    {
        AS3_CONTEXT.dispose();
        AS3_CONTEXT = null;
    }

    public void initialize()
    {

    }
}
