// Stand-in for the maker's helper, which can't be had: a licence server that always refuses, and traces.
package com.myflashlab.dependency.overrideAir;

public class MyExtension {
    public static boolean hasAnyDemoAne() {
        return false;
    }

    public static boolean isAneRegistered(String aneName) {
        return false;
    }

    public static void toTrace(String aneName, String className, String text) {
        System.out.println("trace " + aneName + " " + className + ": " + text);
    }
}
