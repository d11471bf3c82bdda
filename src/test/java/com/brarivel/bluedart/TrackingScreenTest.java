/*
 * Robolectric tests of the tracking fragment inside MainActivity, with the stub servers serving
 * shipments and the version file. AsyncTask work is routed to a paused executor, so a search's
 * background fetch runs only when runAll() is called, and its result reaches the screen only after
 * the main looper is idled. Helpers read the WebView's last loaded HTML, the toasts and the log.
 * The tests cover the result page, error notices, input checks, the version file's gate and ad
 * counters, sharing, favourites and clearing.
 */
package com.brarivel.bluedart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import stubservers.StubServers;

/**
 * Searches on the tracking screen of MainActivity, against the stub tracking and version servers.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingScreenTest {

    /**
     * Holds the version files a test writes; JUnit deletes them after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Queues background tasks instead of running them, so each test decides when a fetch happens.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private MainActivity activity;
    private BlueDartTrackingFragment screen;

    @Before
    public void openApp() throws Exception {
        // start() also puts the stock version file back, so a file named by an earlier test does
        // not carry over. The executor is swapped in before the activity is built, so a task
        // started during creation is queued too.
        StubServers.start();
        ShadowPausedAsyncTask.overrideExecutor(background);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tracking fragment is committed by the launch, so it is what holds the content view.
        // Its package-visible fields are used directly below.
        screen = (BlueDartTrackingFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Order matters: the click queues the fetch, runAll() runs it, and idling the looper delivers
     * its result. Without the idle, the page would still show the previous outcome.
     */
    private void search(String number) {
        screen.searchInput.setText(number);
        screen.searchButton.performClick();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String message() {
        return shadowOf(screen.resultView).getLastLoadData().data;
    }

    /** HTML that may hold a '#' is loaded as a page: loadData would read it as a URL, which a '#' ends. */
    private String page() {
        return shadowOf(screen.resultView).getLastLoadDataWithBaseURL().data;
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * The interstitial's show() logs under this tag, so any entry under it means an ad was shown
     * during the test.
     */
    private boolean adShown() {
        return !ShadowLog.getLogsForTag("InterstitialAd").isEmpty();
    }

    /**
     * Writes a one-entry JSON array and has the version server serve it until the next start().
     * The message goes in unescaped, so it must hold no double quote or backslash. For example,
     * (true, "", 0, 1) writes isSupported true with an empty message and the ad counts 0 and 1.
     */
    private void serveVersion(boolean supported, String message, int after, int next) throws Exception {
        Path file = folder.newFile().toPath();
        Files.write(file, ("[{\"versionNo\": 5, \"isSupported\": " + supported + ", \"versionUpdatedMessage\": \"" + message
                + "\", \"noOfSearchAfterToShowInterAd\": " + after + ", \"noOfSearchForNextToShowInterAd\": " + next + "}]")
                .getBytes(StandardCharsets.UTF_8));
        StubServers.serveVersionFile(file);
    }

    @Test
    public void aKnownNumberShowsItsShipment() {
        screen.searchInput.setText("12345678");
        // Searches through the keyboard's Done action instead of the button, covering the
        // editor-action path to the same fetch.
        screen.searchInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        String page = page();
        assertTrue(page.contains("<strong>AWB Number : </strong> 12345678"));
        assertTrue(page.contains("<strong>Status : </strong> SHIPMENT DELIVERED"));
        assertTrue(page.contains("<strong>Pickup Date : </strong> 02 Dec 2026"));
        assertTrue(page.contains("<strong>From : </strong> MUMBAI"));
        assertTrue(page.contains("<strong>To : </strong> NEW DELHI"));
        assertTrue(page.contains("<strong>Date Of Delivery : </strong> 05 Dec 2026"));
        assertTrue(page.contains("<strong>Time Of Delivery : </strong> 14:20"));
        // The recipient holds an ampersand, an apostrophe and angle brackets, so this checks that
        // each of them is escaped on the page.
        assertTrue(page.contains("<strong>Recipient : </strong> R &amp; K O&#39;NEIL &lt;RECEPTION&gt;"));
        // Each event is looked for after the previous match, so the four must appear in this
        // order. at > 0 also fails when one is missing, since indexOf then gives -1.
        int at = 0;
        for (String event : new String[]{"SHIPMENT DELIVERED", "SHIPMENT OUT FOR DELIVERY", "SHIPMENT ARRIVED", "PICKED UP AND BOOKED"}) {
            at = page.indexOf("<td>" + event + "</td>", at);
            assertTrue(event, at > 0);
        }
        assertTrue(page.contains("<strong>Place : </strong> NEW DELHI HUB</span>") && page.contains("<strong>Time : </strong> 22:40</span>"));
        // After a result is shown, the share and favourite buttons appear, the input is emptied
        // and a toast points to the result.
        assertEquals(View.VISIBLE, visibility(R.id.fabUnPaid));
        assertEquals(View.VISIBLE, visibility(R.id.favUnPaid));
        assertEquals("", screen.searchInput.getText().toString());
        assertEquals("Please Scroll Down To View Result", ShadowToast.getTextOfLatestToast());

        // An undelivered shipment has no delivery date, time or recipient, and those labels are
        // left out rather than shown empty.
        search("87654321");
        page = page();
        assertTrue(page.contains("<strong>Status : </strong> IN TRANSIT") && page.contains("CHENNAI HUB"));
        assertFalse(page.contains("Date Of Delivery") || page.contains("Time Of Delivery") || page.contains("Recipient"));
    }

    @Test
    public void anUnknownNumberAndADownServerAreReported() {
        search("99999999");
        // The server's not-found reply is shown as NO RECORD FOUND in a plain message.
        assertTrue(message().contains(">NO RECORD FOUND<"));
        // stopTracking lasts only until the next start(), which the next test's setup calls.
        // Meanwhile the fetch fails, a server error is shown and sharing stays hidden.
        StubServers.stopTracking();
        search("12345678");
        assertTrue(message().contains(">Server Error, Please Try After Some Time<"));
        assertEquals(View.INVISIBLE, visibility(R.id.fabUnPaid));
    }

    @Test
    public void inputChecksStopASearchBeforeAnyFetch() {
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = network.getActiveNetworkInfo();
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false));
        shadowOf(network).setActiveNetworkInfo(null);
        search("12345678");
        assertTrue(page().contains("color: #FF0000;\">Please Check the Internet connection<"));

        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        search("");
        assertTrue(page().contains("color: #FF0000;\">Please Enter the BlueDart AWB(Air Way Bill) Number<"));
        // Seven and twelve digits sit on either side of the eight-digit numbers accepted
        // elsewhere, and both get the invalid-number notice.
        for (String number : new String[]{"1234567", "123456789012"}) {
            search(number);
            assertTrue(page().contains("color: #FF0000;\">Please Enter the Valid BlueDart AWB(Air Way Bill) Number<"));
        }
        // trackingResults is still null, so no search in this test got as far as storing a result.
        assertNull(screen.trackingResults);
    }

    @Test
    public void theVersionFileDecidesWhetherToSearchAndWhenAdsShow() throws Exception {
        // An unsupported version blocks the search: its message appears escaped on the page and
        // raw in a toast, and no result is stored.
        serveVersion(false, "Update to <b>version 6</b>, it's free", 2, 3);
        search("12345678");
        assertTrue(page().contains(">Update to &lt;b&gt;version 6&lt;/b&gt;, it&#39;s free<"));
        assertEquals("Update to <b>version 6</b>, it's free", ShadowToast.getTextOfLatestToast());
        assertNull(screen.trackingResults);

        // With noOfSearchAfterToShowInterAd 0 and noOfSearchForNextToShowInterAd 1, the first
        // search under this file shows its result but no ad, and the second shows one.
        serveVersion(true, "", 0, 1);
        search("12345678");
        assertEquals(View.VISIBLE, visibility(R.id.fabUnPaid));
        assertFalse(adShown());
        search("12345678");
        assertTrue(adShown());
    }

    @Test
    public void anAdIntervalOfZeroKeepsTheDefault() throws Exception {
        // A next-interval of zero is not taken as is: as with the stock file, the ad first appears
        // on the third search.
        serveVersion(true, "", 0, 0);
        search("12345678");
        search("12345678");
        assertFalse(adShown());
        search("12345678");
        assertTrue(adShown());
    }

    @Test
    public void shareSendsTheShipmentOfTheSearchedNumber() {
        search("12345678");
        // The share button wraps an ACTION_SEND intent in a chooser. Its text is the share HTML of
        // trackingResults entry 1 rendered by Html.fromHtml, so both sides are compared as plain
        // rendered text.
        activity.findViewById(R.id.fabUnPaid).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("BlueDart Shipment Details for AWB Number 12345678", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String shared = DisplayUtility.toShareHtml((BlueDartResultVo) screen.trackingResults.get(1));
        assertTrue(shared.contains("SHIPMENT OUT FOR DELIVERY"));
        assertEquals(Html.fromHtml(shared).toString(), send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void favouriteStoresTheNumberOnce() {
        search("12345678");
        // Tapping favourite stores the searched number, confirms with a toast and hides the
        // button. Searching the same number again shows share but keeps favourite hidden.
        activity.findViewById(R.id.favUnPaid).performClick();
        assertEquals(Collections.singleton("12345678"), activity.getSharedPreferences("DATA_STORGE_BLUEDARTTRACKER",
                Context.MODE_PRIVATE).getStringSet("STORED_NUMBERS", null));
        assertEquals("AWB Number Added To Favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, visibility(R.id.favUnPaid));

        search("12345678");
        assertEquals(View.VISIBLE, visibility(R.id.fabUnPaid));
        assertEquals(View.INVISIBLE, visibility(R.id.favUnPaid));
    }

    @Test
    public void theInterstitialShowsOnTheThirdSearch() {
        // The numbers differ, so the ad on the third search counts searches and not repeats of one
        // number.
        search("12345678");
        search("87654321");
        assertFalse(adShown());
        search("12345678");
        assertTrue(adShown());
    }

    @Test
    public void clearResetsTheScreen() {
        search("12345678");
        screen.searchInput.setText("87654321");
        // Clear empties the input even when it holds text not yet searched, and it hides the
        // result view and both floating buttons.
        screen.clearButton.performClick();
        assertEquals("", screen.searchInput.getText().toString());
        assertEquals(View.INVISIBLE, visibility(R.id.webviewToDisplay));
        assertEquals(View.INVISIBLE, visibility(R.id.fabUnPaid));
        assertEquals(View.INVISIBLE, visibility(R.id.favUnPaid));
    }
}
