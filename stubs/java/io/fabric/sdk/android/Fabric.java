/*
 * Stand-in for the Fabric SDK, which no registry here serves: only the start call that the app
 * makes. It starts nothing but writes the kits it was given to the log.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {

    public static void with(Context context, Object... kits) {
        // Returns void here, unlike the real Fabric.with, which returns the Fabric instance.
        Log.i("Fabric", "with " + Arrays.toString(kits));
    }
}
