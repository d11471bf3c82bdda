/*
 * Robolectric tests that drive MainActivity as a user would: choosing menu items, typing into the
 * input field and clicking the favourites screen's buttons. They then check the toasts, the
 * WebView's last loaded HTML and the number set kept in shared preferences. Each test starts from
 * a newly built activity, which opens on the tracking screen.
 */
package com.brarivel.bluedart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Set;

/**
 * The options menu and the favourites screen, driven through MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void openApp() {
        // setup() takes the activity through create, start, resume and visible before any test
        // step.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The fragment swap is committed asynchronously, so the main looper is idled before the caller
     * looks for the new screen's views.
     */
    private void menu(int item) {
        shadowOf(activity).clickMenuItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text before clicking, so the button's handler reads exactly this input.
     * findViewById searches the whole activity, so it reaches the current fragment's views.
     */
    private void tap(int button, String input) {
        ((AutoCompleteTextView) activity.findViewById(R.id.editText1)).setText(input);
        activity.findViewById(button).performClick();
    }

    private String message() {
        // Reads only what the last loadData call passed. It does not see anything loaded with a
        // base URL, so the two readers also pin down which loader the screen used.
        return shadowOf((WebView) activity.findViewById(R.id.webviewToDisplay)).getLastLoadData().data;
    }

    /** HTML that may hold a '#' is loaded as a page: loadData would read it as a URL, which a '#' ends. */
    private String page() {
        return shadowOf((WebView) activity.findViewById(R.id.webviewToDisplay)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * An absent key reads as an empty set, so a test can compare against it before anything is
     * stored.
     */
    private Set<String> stored() {
        return activity.getSharedPreferences("DATA_STORGE_BLUEDARTTRACKER", Context.MODE_PRIVATE)
                .getStringSet("STORED_NUMBERS", Collections.<String>emptySet());
    }

    @Test
    public void optionsMenuMovesBetweenTheScreens() {
        // Finding button3, and later fabUnPaid, shows that the chosen screen's layout was inflated
        // and not just that a fragment was added.
        menu(R.id.favorites_screen);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof FavoriteNumbers);
        assertTrue(activity.findViewById(R.id.button3) != null);
        menu(R.id.track_screen);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof BlueDartTrackingFragment);
        assertTrue(activity.findViewById(R.id.fabUnPaid) != null);
    }

    @Test
    public void addListsANewValidNumberOnce() {
        menu(R.id.favorites_screen);
        assertTrue(page().contains("No AWB Numbers in the Favorites"));

        // An empty input is answered with a toast and a seven-digit one with a red notice on the
        // page. Neither is stored.
        tap(R.id.button1, "");
        assertEquals("Please Enter the BlueDart AWB Number", ShadowToast.getTextOfLatestToast());
        tap(R.id.button1, "1234567");
        assertTrue(page().contains("color: #FF0000;\">Please Enter the Valid BlueDart AWB (Air Way Bill) Number"));
        assertTrue(stored().isEmpty());

        // Eight digits are accepted: the number is stored, confirmed by a toast and listed on the
        // refreshed page.
        tap(R.id.button1, "12345678");
        assertEquals(Collections.singleton("12345678"), stored());
        assertEquals("BlueDart AWB Number Added To The Favorites", ShadowToast.getTextOfLatestToast());
        assertTrue(page().contains("AWB Numbers in the Favorites</font><br/>12345678<br/>"));

        // A repeat add gets a plain message and leaves the set at one entry.
        tap(R.id.button1, "12345678");
        assertTrue(message().contains("The Entered Number is Already in the Favorites"));
        assertEquals(1, stored().size());
    }

    @Test
    public void removeTakesOutOnlyAStoredNumberAndClearEmptiesTheScreen() {
        menu(R.id.favorites_screen);
        tap(R.id.button1, "12345678");
        tap(R.id.button1, "87654321");

        // Removing with a stored number in the input takes out just that number and redraws the
        // list.
        tap(R.id.button2, "87654321");
        assertEquals(Collections.singleton("12345678"), stored());
        assertEquals("BlueDart AWB Number Removed From The Favorites", ShadowToast.getTextOfLatestToast());
        assertTrue(page().contains("12345678") && !page().contains("87654321"));

        // A second removal of the same number finds nothing and says so in a plain message.
        tap(R.id.button2, "87654321");
        assertTrue(message().contains("The Entered Number is Not in the Favorites"));

        // button3 needs no input: it empties the field and hides the WebView.
        activity.findViewById(R.id.button3).performClick();
        assertEquals("", ((AutoCompleteTextView) activity.findViewById(R.id.editText1)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.webviewToDisplay).getVisibility());
    }

    @Test
    public void aFavouriteIsSuggestedOnTheTrackingScreen() {
        // The number is added on the favourites screen. Switching back builds a new tracking
        // fragment, whose input field then offers that favourite as its only completion.
        menu(R.id.favorites_screen);
        tap(R.id.button1, "12345678");
        menu(R.id.track_screen);
        ListAdapter suggestions = ((AutoCompleteTextView) activity.findViewById(R.id.editText1)).getAdapter();
        assertEquals(1, suggestions.getCount());
        assertEquals("12345678", suggestions.getItem(0));
    }
}
