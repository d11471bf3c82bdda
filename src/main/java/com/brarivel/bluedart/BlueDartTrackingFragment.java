/*
 * Screen that looks up a BlueDart shipment by AWB number and shows the outcome as HTML in a
 * WebView. A search click, or the keyboard's Done action, validates the input on the UI thread and
 * then starts a Downloader task. That task's background step runs a server version check until one
 * succeeds, then fetches tracking details into fields that its post-execute step reads back on the
 * UI thread. Saved AWB numbers live in a string set in SharedPreferences, and the fragment listens
 * for changes to keep the autocomplete suggestions in step. An interstitial ad is loaded up front
 * and shown on some searches, and toasts are held back while it is open.
 */
package com.brarivel.bluedart;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.SearchEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class BlueDartTrackingFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener, TextView.OnEditorActionListener {
    private String param1Value;
    private String param2Value;

    private OnFragmentInteractionListener listener;

    /**
     * Preferences file holding the STORED_NUMBERS set; this fragment is registered on it as a
     * change listener from onCreateView until onDestroyView.
     */
    private SharedPreferences preferences;
    AutoCompleteTextView searchInput;

    private FloatingActionButton shareButton, favoriteButton;

    Button searchButton, clearButton;


    /**
     * Backs the search field's dropdown; its list is refilled from STORED_NUMBERS whenever that
     * key changes.
     */
    private ArrayAdapter<String> suggestionAdapter;
    WebView resultView;

    /**
     * Created by the first Downloader run and reused after that; dismissed when a task ends and
     * again in onStop and onDestroy.
     */
    private ProgressDialog progressDialog;

    /**
     * Set by the search click's checks in order; once true, the later checks, hiding the keyboard
     * and the download are all skipped for that click.
     */
    boolean hasError = false;
    /**
     * Number of the current search, read from the field on click; the download, the share subject
     * and the favorite button all use it, and it survives the field being cleared after a success.
     */
    String awbNumber = "";

    private InterstitialAd interstitialAd;
    /**
     * HTML built from the last successful result for the share intent; emptied by each new search
     * and by clear.
     */
    private String shareText = "";
    /**
     * Server-supplied text shown when the version check finds this version unsupported.
     */
    private String versionMessage = "";

    /**
     * Starts at 1 and grows only on success, so with the defaults an ad is first offered on the
     * click after two successful searches.
     */
    private int searchCount = 1;
    /**
     * searchCount must be strictly above this before an ad may show; replaced by the server value
     * whenever the version check finds this version supported.
     */
    private int searchCountForAd = 2;
    /**
     * Used as a modulo divisor, so it must stay above zero: only a server value above zero
     * replaces it.
     */
    private int searchIntervalForAd = 3;

    /**
     * True between the interstitial's open and close callbacks; every toast in the fragment is
     * skipped while it is set.
     */
    private boolean adOpened = false;
    /**
     * True while a download runs and before the first one finishes; together with resultShown it
     * decides whether closing an ad shows the scroll hint.
     */
    private boolean loading = true;
    /**
     * Set only when a search returns a full result; cleared by a new search or by clear.
     */
    private boolean resultShown = false;

    private final int dropdownLayout = android.R.layout.simple_dropdown_item_1line;

    /**
     * Fragments need a public no-argument constructor, because the framework recreates them by
     * reflection, for example after a configuration change.
     */
    public BlueDartTrackingFragment() {
    }

    /**
     * Fired after any write to the preferences file, but only STORED_NUMBERS matters. The dropdown
     * is emptied and refilled from the stored set, or from the shared empty default when the key
     * is absent, so removals show up as well as additions.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equalsIgnoreCase("STORED_NUMBERS")) {
            suggestionAdapter.clear();
            Set<String> savedNumbers = sharedPreferences.getStringSet("STORED_NUMBERS", ConstantInterface.defaultStoredNumbers);
            suggestionAdapter.addAll(savedNumbers);
        }
    }

    /**
     * Reads the optional string arguments param1 and param2; without an arguments bundle both stay
     * null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1Value = getArguments().getString("param1");
            param2Value = getArguments().getString("param2");
        }
    }

    /**
     * Builds the view, starts loading the first interstitial, fills the suggestions from saved
     * numbers, and attaches the share, favorite, search and clear handlers. These handlers share
     * their state with Downloader through the fragment's fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blue_dart_tracking, container, false);
        // The first ad request goes out as soon as the view is built, so an ad can be ready by the
        // time searchCount reaches the threshold.
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                adOpened = true;
            }

            @Override
            public void onAdClosed() {
                AdRequest adRequest;
                // Preload the next interstitial
                if (isActivityActive() && !interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                    adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }
                // Cleared here so the toasts held back while the ad was showing can appear again.
                adOpened = false;
                // A result that arrived while the ad was open got no scroll hint, so it gets one
                // here; loading stays true until the first download finishes, which keeps the hint
                // away before any result exists.
                if (isActivityActive() && !(loading) && resultShown) {
                    Toast.makeText(getActivity(), "Please Scroll Down To View Result", Toast.LENGTH_LONG).show();
                }
            }
        });
        view.findViewById(R.id.horizontalScrollView1).setVerticalScrollBarEnabled(false);
        searchButton = view.findViewById(R.id.button1);
        clearButton = view.findViewById(R.id.button2);
        // This is the same file the favorite button writes to and the success path reads, so all
        // three see one STORED_NUMBERS set.
        preferences = getActivity().getSharedPreferences("DATA_STORGE_BLUEDARTTRACKER", Context.MODE_PRIVATE);

        // Paired with the unregister in onDestroyView.
        preferences.registerOnSharedPreferenceChangeListener(this);
        Set<String> set = preferences.getStringSet("STORED_NUMBERS", ConstantInterface.defaultStoredNumbers);

        // Copied into an ArrayList because the adapter's clear and addAll later change this list,
        // and the set returned by getStringSet must not be changed.
        List<String> stored = new ArrayList<String>();
        stored.addAll(set);
        suggestionAdapter = new ArrayAdapter<>(getContext(), dropdownLayout, stored);
        shareButton = view.findViewById(R.id.fabUnPaid);
        shareButton.setVisibility(View.INVISIBLE);
        // Shares the HTML from the last success as formatted text through a system chooser; only a
        // successful download makes this button visible, and that same step fills shareText.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("Shared Shipment Details"));
                Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                sendIntent.setType("text/html");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "BlueDart Shipment Details for AWB Number " + awbNumber);
                sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareText));
                startActivity(android.content.Intent.createChooser(sendIntent, "Share using"));
            }
        });

        favoriteButton = view.findViewById(R.id.favUnPaid);
        favoriteButton.setVisibility(View.INVISIBLE);
        // Adds awbNumber to the saved set if it is missing, then hides the button; a number that
        // is already saved writes nothing but still shows the toast.
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("Favorite Added - AWB Search"));
                //get stored value, add it and save it...
                Set<String> set = preferences.getStringSet("STORED_NUMBERS", ConstantInterface.defaultStoredNumbers);
                if (!set.contains(awbNumber)) {
                    // Stores a new HashSet instead of adding to the returned one, since that
                    // instance must not be modified and writing it back may not be persisted.
                    Set<String> cloned = new HashSet<String>();
                    cloned.addAll(set);
                    cloned.add(awbNumber);
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putStringSet("STORED_NUMBERS", cloned);
                    // commit() writes before it returns and fires onSharedPreferenceChanged, which
                    // refreshes the dropdown.
                    edit.commit();
                }

                Toast.makeText(getActivity(), "AWB Number Added To Favorites", Toast.LENGTH_LONG).show();
                favoriteButton.setVisibility(View.INVISIBLE);
            }
        });


        searchInput = view.findViewById(R.id.editText1);
        // Suggestions appear after a single typed character.
        searchInput.setThreshold(1);
        searchInput.setAdapter(suggestionAdapter);
        // Text is upper-cased as it is typed, so both the searched number and any saved favorite
        // are in capitals.
        InputFilter filter = new InputFilter.AllCaps();
        searchInput.setFilters(new InputFilter[]{filter});
        // Sends the keyboard's Done action to onEditorAction, which clicks the search button.
        searchInput.setOnEditorActionListener(this);
        resultView = view.findViewById(R.id.webviewToDisplay);
        resultView.setVisibility(View.INVISIBLE);
        // Clears the previous result, then checks in order for a network, non-empty input and a
        // length of 8 to 11. The first failure shows its message in the WebView, and as a toast
        // unless an ad is open, and ends this search.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultView.setVisibility(View.INVISIBLE);
                resultShown = false;
                shareText = "";
                shareButton.setVisibility(View.INVISIBLE);
                favoriteButton.setVisibility(View.INVISIBLE);
                awbNumber = searchInput.getText().toString();
                hasError = false;
                // Checked first, so with no connection the input is not validated at all.
                if (!isNetworkAvailable(getActivity().getApplicationContext())) {
                    //Show Network Not Available...
                    hasError = true;
                    String message = "Please Check the Internet connection";
                    if (!adOpened) {
                        // Show the toast
                        if (isActivityActive()) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                    StringBuilder builder = new StringBuilder();
                    if (!hasError) {
                        builder.append("<center  style=\"font-weight: bold;\">");
                        builder.append(message);
                        builder.append("</center>");
                    } else {
                        builder.append("<center  style=\"font-weight: bold;color: #FF0000;\">");
                        builder.append(message);
                        builder.append("</center>");
                    }
                    resultView.loadDataWithBaseURL(null, builder.toString(), "text/html", "UTF-8", null);
                    resultView.loadDataWithBaseURL(null, builder.toString(), "text/html", "UTF-8", null);
                    resultView.setVisibility(View.VISIBLE);
                } else if (!hasError) {
                    if (awbNumber.equals("")) {
                        String message = "Please Enter the BlueDart AWB(Air Way Bill) Number";
                        hasError = true;
                        if (!adOpened) {
                            // Show the toast
                            if (isActivityActive()) {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                        StringBuilder builder = new StringBuilder();
                        if (!hasError) {
                            builder.append("<center  style=\"font-weight: bold;\">");
                            builder.append(message);
                            builder.append("</center>");
                        } else {
                            builder.append("<center  style=\"font-weight: bold;color: #FF0000;\">");
                            builder.append(message);
                            builder.append("</center>");
                        }
                        resultView.loadDataWithBaseURL(null, builder.toString(), "text/html", "UTF-8", null);
                        resultView.loadDataWithBaseURL(null, builder.toString(), "text/html", "UTF-8", null);
                        resultView.setVisibility(View.VISIBLE);
                    }
                }

                // Length counts characters: '1234567' (7) fails, while '12345678' (8) and
                // '12345678901' (11) pass, and '123456789012' (12) fails. Empty input never
                // reaches this check, because it has already set hasError.
                if (!hasError && (awbNumber.length() < 8 || awbNumber.length() > 11)) {
                    //show valid air ways ... 
                    String message = "Please Enter the Valid BlueDart AWB(Air Way Bill) Number";
                    hasError = true;
                    if (!adOpened) {
                        // Show the toast
                        if (isActivityActive()) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                    StringBuilder builder = new StringBuilder();
                    if (!hasError) {
                        builder.append("<center  style=\"font-weight: bold;\">");
                        builder.append(message);
                        builder.append("</center>");
                    } else {
                        builder.append("<center  style=\"font-weight: bold;color: #FF0000;\">");
                        builder.append(message);
                        builder.append("</center>");
                    }
                    resultView.loadDataWithBaseURL(null, builder.toString(), "text/html", "UTF-8", null);
                    resultView.loadDataWithBaseURL(null, builder.toString(), "text/html", "UTF-8", null);
                    resultView.setVisibility(View.VISIBLE);
                }


                // The keyboard is hidden only for a search that will run, so the user can correct
                // bad input without reopening it.
                if (!hasError) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                }


                if (!hasError) {
                    Answers.getInstance().logSearch(new SearchEvent());
                    // The download starts before the ad check, so an ad can open over the progress
                    // dialog; onPostExecute then skips its toasts while adOpened is set.
                    new Downloader().execute(new Object());
                    // With the defaults 2 and 3, searchCount 3 passes both tests (3 > 2 and 3 % 3
                    // == 0), 4 and 5 fail the modulo test, and 6 passes; no ad shows if none has
                    // finished loading.
                    if (searchCount > searchCountForAd) {
                        if (searchCount % searchIntervalForAd == 0) {
                            if (isActivityActive() && interstitialAd != null && interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    }
                }
            }
        });
        // Returns the screen to its empty state; saved numbers and any running task are left
        // alone.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultShown = false;
                shareText = "";
                shareButton.setVisibility(View.INVISIBLE);
                favoriteButton.setVisibility(View.INVISIBLE);
                searchInput.setText("");
                awbNumber = "";
                hasError = false;
                resultView.setVisibility(View.INVISIBLE);
            }
        });
        return view;
    }

    /**
     * The host activity must implement OnFragmentInteractionListener; any other host fails at
     * attach time with a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Returns true on the first network whose state is CONNECTED. A missing connectivity service,
     * a null list or no connected network gives false. It checks only the device's link, not
     * whether the tracking server can be reached.
     */
    public static boolean isNetworkAvailable(Context mContext) {
        boolean result = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Only IME_ACTION_DONE is handled, by running the same code as a search click; returning false
     * for other actions leaves them to the default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            searchButton.performClick();
            handled = true;
        }
        return handled;
    }

    /**
     * Runs on the Downloader's worker thread because it makes a blocking network call. It fetches
     * a JSON list of version entries and looks for this app's entry. A supported entry clears
     * versionCheckNeeded and applies the server's ad thresholds, while an unsupported one returns
     * true and stores the update message. A missing entry, or any failure while fetching or
     * parsing, returns false.
     */
    private boolean checkVersion() {
        // Once this flag is cleared, later searches go straight to the fetch.
        if (!versionCheckNeeded) {
            return false;
        }
        boolean needToUpdate = false;
        try {
            Connection connection = Jsoup.connect("http://www.tracker.example/jsons/bluedarttracker.json")
                    .ignoreContentType(true).method(Connection.Method.GET);
            Connection.Response responseBody = connection.execute();
            String jsonContent = responseBody.body();
            jsonContent = jsonContent.trim();
            // The anonymous TypeToken subclass keeps the generic element type, which Gson needs in
            // order to build VersionVoObject items rather than maps.
            Type listType = new TypeToken<List<VersionVoObject>>() {
            }.getType();
            List<VersionVoObject> objects = new Gson().fromJson(jsonContent, listType);
            // List.indexOf compares with equals, so VersionVoObject's equals decides which server
            // entry matches currentVersion.
            int index = objects.indexOf(ConstantInterface.currentVersion);
            if (index != -1) {
                VersionVoObject voObject = objects.get(index);
                if (voObject.isSupported()) {
                    needToUpdate = false;
                    versionCheckNeeded = false;
                    // Taken as sent even when it is zero or negative, because it is only compared
                    // against searchCount; a value of 0 lets the ad check run from the first
                    // search.
                    searchCountForAd = voObject.getNoOfSearchAfterToShowInterAd();
                    if (voObject.getNoOfSearchForNextToShowInterAd() > 0) {
                        searchIntervalForAd = voObject.getNoOfSearchForNextToShowInterAd();
                    }
                } else {
                    needToUpdate = true;
                    versionMessage = voObject.getVersionUpdatedMessage();
                }
            }
        } catch (Exception e) {}
        return needToUpdate;
    }


    /**
     * Guards UI work done from callbacks and the task: false once the fragment has no activity or
     * the activity is finishing.
     */
    private boolean isActivityActive() {
        return getActivity() != null && !getActivity().isFinishing();
    }

    /**
     * Set when the fetch in doInBackground throws; reset once onPostExecute has shown its message.
     */
    private boolean serverError = false;
    /**
     * Starts true so the first search checks the version. doInBackground stores checkVersion()'s
     * result here, so it stays true only while the server marks this version unsupported; in that
     * case every search repeats the check and stops there.
     */
    private boolean versionCheckNeeded = true;

    /**
     * Does nothing before the first search, when no dialog exists yet.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Stops preference callbacks once the views they update are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Dismissing here keeps the dialog from outliving the visible activity, which would leak
        // its window.
        dismissProgressDialog();
        super.onStop();
    }

    /**
     * Result of the last fetch as onPostExecute reads it: null shows 'No Record Found', a single
     * element is a status String, and two or more carry a BlueDartResultVo at index 1.
     */
    List trackingResults = null;

    /**
     * Handles one search per instance. onPreExecute and onPostExecute run on the UI thread and
     * doInBackground on a worker thread; results pass between them through the fragment's fields,
     * not the return value.
     */
    class Downloader extends AsyncTask<Object, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before the dialog shows, so an ad closed during the download does not show the
            // scroll hint.
            loading = true;
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Please wait...");
                // Not cancelable, so the user cannot dismiss it while the fetch runs; it goes away
                // in onPostExecute or onStop.
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            if (!isActivityActive()) {
                // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so none of
                // the result handling runs.
                cancel(true);
            } else {
                if (isActivityActive()) {
                    try {
                        // True means this version is unsupported; the fetch is skipped so
                        // onPostExecute can show the update message.
                        versionCheckNeeded = checkVersion();
                        if (versionCheckNeeded) {
                            return null;
                        }
                        trackingResults = TrackUtility.fetchTrackingDetails(awbNumber);
                    } catch (Exception e) {
                        // checkVersion catches its own exceptions, so only a failing fetch reaches
                        // this handler; serverError makes onPostExecute show 'Server Not
                        // Responding'.
                        Answers.getInstance().logCustom(new CustomEvent("AWB Search Exception"));
                        serverError = true;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (!isActivityActive()) {
                // The outcome is dropped if the activity went away during the fetch.
                cancel(true);
            } else {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // When the version is unsupported, doInBackground returned before fetching, and
                // every result branch below requires !versionCheckNeeded, so only this message
                // appears.
                if (versionCheckNeeded) {
                    String message = versionMessage;
                    boolean highlight = false;
                    if (!adOpened) {
                        // Show the toast
                        if (isActivityActive()) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                    // The message comes from the server, so it is HTML-escaped before it goes into
                    // the page; a null message becomes an empty string.
                    String htmlMessage = TextUtils.htmlEncode(message == null ? "" : message);
                    StringBuilder builder = new StringBuilder();
                    if (!highlight) {
                        builder.append("<center  style=\"font-weight: bold;\">");
                        builder.append(htmlMessage);
                        builder.append("</center>");
                    } else {
                        builder.append("<center  style=\"font-weight: bold;color: #FF0000;\">");
                        builder.append(htmlMessage);
                        builder.append("</center>");
                    }
                    resultView.loadDataWithBaseURL(null, builder.toString(), "text/html", "UTF-8", null);
                    resultView.loadDataWithBaseURL(null, builder.toString(), "text/html", "UTF-8", null);
                    resultView.setVisibility(View.VISIBLE);
                }
                if (serverError) {
                    String message = "Server Not Responding";
                    boolean highlight = false;
                    if (!adOpened) {
                        // Show the toast
                        if (isActivityActive()) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                    StringBuilder builder = new StringBuilder();
                    if (!highlight) {
                        builder.append("<center  style=\"font-weight: bold;\">");
                        builder.append(message);
                        builder.append("</center>");
                    } else {
                        builder.append("<center  style=\"font-weight: bold;color: #FF0000;\">");
                        builder.append(message);
                        builder.append("</center>");
                    }
                    resultView.loadData(builder.toString(), "text/html", "UTF-16");
                    resultView.loadData(builder.toString(), "text/html", "UTF-16");
                    resultView.setVisibility(View.VISIBLE);
                    // Reset so the next search shows this error only if its own fetch fails.
                    serverError = false;
                } else {
                    if (trackingResults == null && !versionCheckNeeded) {
                        String message = "No Record Found";
                        boolean highlight = false;
                        if (!adOpened) {
                            // Show the toast
                            if (isActivityActive()) {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                        StringBuilder builder = new StringBuilder();
                        if (!highlight) {
                            builder.append("<center  style=\"font-weight: bold;\">");
                            builder.append(message);
                            builder.append("</center>");
                        } else {
                            builder.append("<center  style=\"font-weight: bold;color: #FF0000;\">");
                            builder.append(message);
                            builder.append("</center>");
                        }
                        resultView.loadData(builder.toString(), "text/html", "UTF-16");
                        resultView.loadData(builder.toString(), "text/html", "UTF-16");
                        resultView.setVisibility(View.VISIBLE);
                    }
                    // A single element is read as a status String; only the two texts below are
                    // handled, compared without regard to case, and any other text leaves the view
                    // unchanged.
                    if (trackingResults != null && trackingResults.size() == 1 && !versionCheckNeeded) {
                        //get the String value now...
                        String errorContent = (String) trackingResults.get(0);
                        if (errorContent.equalsIgnoreCase("Server Error")) {
                            Answers.getInstance().logCustom(new CustomEvent("Exception Occurred -Consignment"));
                            String message = "Server Error, Please Try After Some Time";
                            boolean highlight = false;
                            if (!adOpened) {
                                // Show the toast
                                if (isActivityActive()) {
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                }
                            }
                            StringBuilder builder = new StringBuilder();
                            if (!highlight) {
                                builder.append("<center  style=\"font-weight: bold;\">");
                                builder.append(message);
                                builder.append("</center>");
                            } else {
                                builder.append("<center  style=\"font-weight: bold;color: #FF0000;\">");
                                builder.append(message);
                                builder.append("</center>");
                            }
                            resultView.loadData(builder.toString(), "text/html", "UTF-16");
                            resultView.loadData(builder.toString(), "text/html", "UTF-16");
                            resultView.setVisibility(View.VISIBLE);
                        }
                        if (errorContent.equalsIgnoreCase("NO RECORD FOUND")) {
                            Answers.getInstance().logCustom(new CustomEvent("NO RECORD FOUND-Consignment"));
                            String message = "NO RECORD FOUND";
                            boolean highlight = false;
                            if (!adOpened) {
                                // Show the toast
                                if (isActivityActive()) {
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                }
                            }
                            StringBuilder builder = new StringBuilder();
                            if (!highlight) {
                                builder.append("<center  style=\"font-weight: bold;\">");
                                builder.append(message);
                                builder.append("</center>");
                            } else {
                                builder.append("<center  style=\"font-weight: bold;color: #FF0000;\">");
                                builder.append(message);
                                builder.append("</center>");
                            }
                            resultView.loadData(builder.toString(), "text/html", "UTF-16");
                            resultView.loadData(builder.toString(), "text/html", "UTF-16");
                            resultView.setVisibility(View.VISIBLE);
                        }
                    }
                    // Two or more elements mean success; only index 1 is read, as the
                    // BlueDartResultVo to render.
                    if (trackingResults != null && trackingResults.size() > 1 && !versionCheckNeeded) {
                        Answers.getInstance().logCustom(new CustomEvent("Record Success"));
                        // Counted only here, so searches that fail or are rejected never advance
                        // the ad schedule.
                        searchCount++;
                        // The field is cleared, but awbNumber keeps the number for sharing and
                        // saving.
                        searchInput.setText("");
                        resultShown = true;
                        shareButton.setVisibility(View.VISIBLE);
                        Set<String> set = preferences.getStringSet("STORED_NUMBERS", ConstantInterface.defaultStoredNumbers);
                        // The favorite button is offered only for numbers not saved yet.
                        if (!set.contains(awbNumber)) {
                            favoriteButton.setVisibility(View.VISIBLE);
                        }
                        BlueDartResultVo resultVo = (BlueDartResultVo) trackingResults.get(1);
                        shareText = DisplayUtility.toShareHtml(resultVo);
                        String resultHtml = DisplayUtility.toResultHtml(resultVo);
                        // Results use UTF-8 with no base URL, as do the messages that can hold a '#':
                        // loadData would read the HTML as a URL, which a '#' ends.
                        resultView.loadDataWithBaseURL(null, resultHtml, "text/html", "UTF-8", null);
                        resultView.setVisibility(View.VISIBLE);
                        // Show the scroll hint unless an ad is open
                        if (!adOpened && isActivityActive()) {
                            Toast.makeText(getActivity(), "Please Scroll Down To View Result", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                // Cleared after every completed run, whatever the outcome; together with
                // resultShown it lets onAdClosed show the scroll hint.
                loading = false;
            }
        }
    }

    /**
     * Type the host activity must implement; it declares no methods.
     */
    public interface OnFragmentInteractionListener {
    }
}
