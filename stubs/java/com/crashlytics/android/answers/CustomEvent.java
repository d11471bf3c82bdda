/*
 * Stand-in for the Answers SDK's named event, which no registry here serves.
 */
package com.crashlytics.android.answers;

public class CustomEvent {

    final String name;

    public CustomEvent(String name) {
        this.name = name;
    }
}
