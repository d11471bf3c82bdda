/*
 * Stand-in for the Answers SDK's search event, which no registry here serves.
 */
package com.crashlytics.android.answers;

public class SearchEvent {
}
