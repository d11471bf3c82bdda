/*
 * Opens on the tracking screen and, on each menu choice, puts a newly built fragment into the
 * activity's content view in place of the current one, so no screen instance is reused.
 */
package com.brarivel.bluedart;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Launcher activity: hosts the tracking screen and the favourites screen, one at a time, and moves
 * between them through the options menu.
 */
public class MainActivity extends AppCompatActivity implements BlueDartTrackingFragment.OnFragmentInteractionListener, FavoriteNumbers.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped after a recreation, because the fragment manager has already restored the last
        // screen and a new one would replace it.
        if (savedInstanceState == null) {
            showScreen(new BlueDartTrackingFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.track_screen) {
            showScreen(new BlueDartTrackingFragment());
            return true;
        }
        if (item.getItemId() == R.id.favorites_screen) {
            showScreen(new FavoriteNumbers());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showScreen(Fragment screen) {
        // Without addToBackStack, Back leaves the activity instead of returning to the previous
        // screen. The commit runs later on the main thread, which is why the tests idle the looper
        // after a menu click.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, screen).commit();
    }
}
