/*
 * Process-wide setup that runs once when the app process starts: it starts Crashlytics through
 * Fabric, then gets the Firebase Analytics instance and turns analytics collection on.
 */
package com.brarivel.bluedart;

import io.fabric.sdk.android.Fabric;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

public class BlueDartApplication extends Application{
    private static FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
    }
}
