/*
 * Checks the app's real start path: the application class the manifest names, the launcher intent
 * the package manager resolves, and the first screen's initial visibility, where share and
 * favourite stay hidden until a result exists. It then draws the window's decor view into a bitmap
 * and saves it as a PNG.
 */
package com.brarivel.bluedart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import stubservers.StubServers;

/**
 * The app's start: opens the manifest's launcher activity with the stub servers up, as a user
 * would, and writes a picture of the opened screen to target/tracking-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensOnTheTrackingScreen() throws Exception {
        StubServers.start();
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof BlueDartApplication);
        // The class comes from the manifest's launcher entry rather than from MainActivity, so the
        // test follows whatever activity the manifest names.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.editText1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button2).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fabUnPaid).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.favUnPaid).getVisibility());

        View screen = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this also needs the window to have
        // been laid out by setup().
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, so a target folder must exist there. PNG
        // is lossless, so the quality of 100 is ignored.
        try (FileOutputStream out = new FileOutputStream("target/tracking-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
