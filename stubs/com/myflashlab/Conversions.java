// Stand-in for the maker's helper, which can't be had: AIR values to Java and back.
package com.myflashlab;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;

public class Conversions {
    public static String AirToJava_String(FREObject value) {
        return value.getAsString();
    }

    public static int AirToJava_Integer(FREObject value) {
        return value.getAsInt();
    }

    public static double AirToJava_Double(FREObject value) {
        return value.getAsDouble();
    }

    public static String[] AirToJava_Array_Type_String(FREObject value) {
        FREArray array = (FREArray) value;
        String[] strings = new String[(int) array.getLength()];
        for (int i = 0; i < strings.length; i++) strings[i] = array.getObjectAt(i).getAsString();
        return strings;
    }

    public static FREObject JavaToAir_String(String value) {
        return FREObject.newObject(value);
    }
}
