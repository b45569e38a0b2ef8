// AIR runtime stand-in.
package com.adobe.fre;

public interface FREExtension {
    FREContext createContext(String extId);

    void dispose();

    void initialize();
}
