/*
 * Stand-in for the Answers event-reporting SDK, which no registry here serves. Each event it is
 * given is written to the log under the tag "Answers", so a run shows what the app reported.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "custom event: " + event.name);
    }

    public void logSearch(SearchEvent event) {
        Log.i("Answers", "search event");
    }
}
