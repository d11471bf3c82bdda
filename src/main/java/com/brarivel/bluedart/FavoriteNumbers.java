/*
 * Manages a saved list of tracking numbers kept in private shared preferences under the key
 * STORED_NUMBERS. The add and remove buttons read the typed number, check it, and write a fresh
 * copy of the stored set back. They then redraw the list as HTML in a web view through
 * DisplayUtility.toFavoritesHtml. The fragment also listens for preference changes and refills the
 * autocomplete suggestions whenever that key changes, so the suggestions follow every write,
 * including its own. The listener is registered when the view is built and unregistered when the
 * view is destroyed.
 */
package com.brarivel.bluedart;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FavoriteNumbers extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Argument keys, read in onCreate only when the fragment was given arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String firstArg;
    private String secondArg;

    private OnFragmentInteractionListener listener;

    /**
     * Last text read from the input by add or remove; it stays empty until one of them runs.
     */
    private String awbNumber = "";
    /**
     * Per-click flag: each handler resets it to false, and each check that shows a message sets it
     * so that the later checks in the same click are skipped.
     */
    private boolean resultShown = false;
    private AutoCompleteTextView awbInput;
    private Button addButton;
    private Button removeButton;
    private Button clearButton;
    private WebView resultView;

    /**
     * Set in onCreateView and read by the click handlers, the change listener and showFavorites,
     * so none of these may run before the view is created.
     */
    SharedPreferences prefs;
    /**
     * Backs the input's suggestions; it starts as a copy of the stored set and is refilled in
     * onSharedPreferenceChanged.
     */
    ArrayAdapter<String> favoritesAdapter;
    final int layoutResId = android.R.layout.simple_dropdown_item_1line;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public FavoriteNumbers() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them both fields stay null.
        if (getArguments() != null) {
            firstArg = getArguments().getString(ARG_PARAM1);
            secondArg = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_favorite_numbers, container, false);

        ScrollView scrollView = view.findViewById(R.id.horizontalScrollView1);
        scrollView.setVerticalScrollBarEnabled(false);

        // Every read and write on this screen uses this one private preferences file and the
        // STORED_NUMBERS key.
        prefs = this.getActivity().getSharedPreferences("DATA_STORGE_BLUEDARTTRACKER", Context.MODE_PRIVATE);
        // Registered here and unregistered in onDestroyView, so the pairing follows the view
        // lifecycle.
        prefs.registerOnSharedPreferenceChangeListener(this);

        // The default set is returned when nothing is stored yet. The set is copied into a list so
        // that the adapter's later clear and addAll calls change that list, not the set returned
        // by preferences.
        Set<String> favoritesSet = prefs.getStringSet("STORED_NUMBERS", ConstantInterface.defaultStoredNumbers);
        List<String> favoritesList = new ArrayList<String>();
        favoritesList.addAll(favoritesSet);

        favoritesAdapter = new ArrayAdapter<String>(getContext(), layoutResId, favoritesList);
        awbInput = view.findViewById(R.id.editText1);
        // Suggestions appear after one typed character. The AllCaps filter upper-cases input, so
        // numbers saved from here are upper case and the case-sensitive contains checks below
        // match them.
        awbInput.setThreshold(1);
        awbInput.setAdapter(favoritesAdapter);
        awbInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        removeButton = view.findViewById(R.id.button2);

        resultView = view.findViewById(R.id.webviewToDisplay);
        // Draws the saved list as soon as the view exists, before any button is pressed.
        showFavorites();

        clearButton = view.findViewById(R.id.button3);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear only empties the input and hides the web view; stored numbers are
                // untouched.
                resultShown = false;
                awbInput.setText("");
                resultView.setVisibility(View.INVISIBLE);
            }
        });

        addButton = view.findViewById(R.id.button1);
        removeButton = view.findViewById(R.id.button2);

        addButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The checks run in order: empty, then length, then the store. Each failing check
                // shows its message and sets resultShown so the rest are skipped.
                resultShown = false;
                resultView.setVisibility(View.INVISIBLE);
                awbNumber = awbInput.getText().toString();

                if(!resultShown && awbNumber.equals("")) {
                    Toast.makeText(getActivity(), "Please Enter the BlueDart AWB Number", Toast.LENGTH_LONG).show();
                    resultShown = true;
                }

                // Accepts 8 to 11 characters inclusive, so 7 fails, 8 and 11 pass, and 12 fails.
                // Only the length is checked, not which characters are used. The message is shown
                // both as a toast and in the web view.
                if(!resultShown && (awbNumber.length() < 8 || awbNumber.length() > 11)) {
                    Toast.makeText(getActivity(), "Please Enter the Valid BlueDart AWB (Air Way Bill) Number", Toast.LENGTH_LONG).show();
                    StringBuilder sb = new StringBuilder();
                    sb.append("<center  style=\"font-weight: bold;color: #FF0000;\">");
                    sb.append("Please Enter the Valid BlueDart AWB (Air Way Bill) Number");
                    sb.append("</center>");
                    resultView.loadDataWithBaseURL(null, sb.toString(), "text/html", "UTF-8", null);
                    resultView.loadDataWithBaseURL(null, sb.toString(), "text/html", "UTF-8", null);
                    resultView.setVisibility(View.VISIBLE);
                    resultShown = true;
                }


                if(!resultShown) {
                    boolean addedFlag = false;
                    // A new HashSet holding the old numbers plus this one is written, rather than
                    // changing the set returned by preferences. commit stores synchronously, so
                    // the showFavorites call below reads the new set.
                    Set<String> favoritesSet = prefs.getStringSet("STORED_NUMBERS", ConstantInterface.defaultStoredNumbers);
                    // A number already stored skips the write, so duplicates never enter the set
                    // and the already-stored message is shown instead.
                    if (!favoritesSet.contains(awbNumber)) {
                        Set<String> newvalue = new HashSet<String>();
                        newvalue.addAll(favoritesSet);
                        newvalue.add(awbNumber);

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putStringSet("STORED_NUMBERS", newvalue);
                        editor.commit();
                        addedFlag = true;
                    }
                    if (addedFlag) {
                        // Only a real addition logs the custom analytics event and redraws the
                        // list.
                        Answers.getInstance().logCustom(new CustomEvent("Favorite Added - Favorite Screen Source"));

                        Toast.makeText(getActivity(), "BlueDart AWB Number Added To The Favorites", Toast.LENGTH_LONG).show();
                        showFavorites();
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append("<center  style=\"font-weight: bold;\">");
                        sb.append("The Entered Number is Already in the Favorites");
                        sb.append("</center>");
                        resultView.loadData(sb.toString(), "text/html", "UTF-16");
                        resultView.reload();
                        resultView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        removeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                resultShown = false;
                resultView.setVisibility(View.INVISIBLE);
                awbNumber = awbInput.getText().toString();

                if(!resultShown && awbNumber.equals("")) {
                    Toast.makeText(getActivity(), "Please Enter the BlueDart AWB Number", Toast.LENGTH_LONG).show();
                    resultShown = true;
                }

                // Removal has no length check: any non-empty text is looked up, and a number that
                // is not stored only produces the not-found message.
                if(!resultShown) {
                    boolean removedFlag = false;
                    Set<String> favoritesSet = prefs.getStringSet("STORED_NUMBERS", ConstantInterface.defaultStoredNumbers);
                    // Mirrors the add path: copy, remove, commit, then redraw only if something
                    // was actually removed.
                    if (favoritesSet.contains(awbNumber)) {
                        Set<String> newvalue = new HashSet<String>();
                        newvalue.addAll(favoritesSet);
                        newvalue.remove(awbNumber);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putStringSet("STORED_NUMBERS", newvalue);
                        editor.commit();
                        removedFlag = true;
                    }
                    if (removedFlag) {
                        Toast.makeText(getActivity(), "BlueDart AWB Number Removed From The Favorites", Toast.LENGTH_LONG).show();
                        showFavorites();
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append("<center  style=\"font-weight: bold;\">");
                        sb.append("The Entered Number is Not in the Favorites");
                        sb.append("</center>");
                        resultView.loadData(sb.toString(), "text/html", "UTF-16");
                        resultView.reload();
                        resultView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface makes attachment fail at once with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops change callbacks once the view is gone; the next onCreateView registers again with
        // a new adapter.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only changes to STORED_NUMBERS matter; clear followed by addAll replaces all suggestions
        // with the current stored set.
        if(key.equalsIgnoreCase("STORED_NUMBERS")) {
            favoritesAdapter.clear();
            Set<String> favoritesSet = sharedPreferences.getStringSet("STORED_NUMBERS", ConstantInterface.defaultStoredNumbers);
            favoritesAdapter.addAll(favoritesSet);
        }
    }

    /**
     * Must be implemented by activities that host this fragment.
     */
    public interface OnFragmentInteractionListener {
    }

    /**
     * Reads the current stored set, renders it and shows the web view. It is called at start and
     * after each successful add or remove, and needs prefs and resultView, so it only works after
     * onCreateView.
     */
    public final void showFavorites() {
        Set<String> favoritesSet = prefs.getStringSet("STORED_NUMBERS", ConstantInterface.defaultStoredNumbers);
        String favoritesHtml = DisplayUtility.toFavoritesHtml(favoritesSet);
        resultView.loadDataWithBaseURL(null, favoritesHtml, "text/html", "UTF-8", null);
        resultView.reload();
        resultView.setVisibility(View.VISIBLE);
    }

}
