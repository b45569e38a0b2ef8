// AIR runtime stand-in.
package com.adobe.fre;

public class FREArray extends FREObject {
    private final FREObject[] items;

    private FREArray(int numElements) {
        super(null);
        items = new FREObject[numElements];
    }

    public static FREArray newArray(int numElements) {
        return new FREArray(numElements);
    }

    public long getLength() {
        return items.length;
    }

    public FREObject getObjectAt(long index) {
        return items[(int) index];
    }

    public void setObjectAt(long index, FREObject value) {
        items[(int) index] = value;
    }
}
