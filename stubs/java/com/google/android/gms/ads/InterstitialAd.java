/*
 * Stand-in for the ads SDK's interstitial, which no registry here serves; it fetches no ad.
 * loadAd makes an ad ready at once. show() on a ready ad writes it to the log under the tag
 * "InterstitialAd", opens it and closes it again through the listener, and it is no longer loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoading() {
        return false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.i("InterstitialAd", "shown: " + adUnitId);
        adListener.onAdOpened();
        // onAdClosed follows at once here; the real SDK calls it only when the user dismisses the
        // full-screen ad.
        adListener.onAdClosed();
    }
}
