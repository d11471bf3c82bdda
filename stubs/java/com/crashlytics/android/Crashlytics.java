/*
 * Stand-in for the Crashlytics crash-reporting kit, which no registry here serves: the kit that
 * the app hands to Fabric. It reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {

    @Override
    public String toString() {
        return "Crashlytics";
    }
}
