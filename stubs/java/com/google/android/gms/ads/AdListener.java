/*
 * Stand-in for the ads SDK's listener, which no registry here serves: empty callbacks by default.
 */
package com.google.android.gms.ads;

public class AdListener {

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
