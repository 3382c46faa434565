/*
 * Settings screen for the three list options MainActivity reads: which call direction to count,
 * how far back to look, and how to sort. The stored values are compared with these option strings,
 * so they must equal the entry values in the preferences XML. The static getters read the default
 * shared preferences and fall back to All Calls or Calls Number when nothing is stored. While
 * open, the screen listens for changes and shows each list's selected entry as its summary.
 */
package com.cyleren.callstats;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class Prefs extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	public static final String OPT_INCOMING_OUTGOING_CALLS = "incoming_outgoing_calls";
	public static final String OPT_INCOMING_OUTGOING_CALLS_INCOMING = "Incoming Calls";
	public static final String OPT_INCOMING_OUTGOING_CALLS_OUTGOING = "Outgoing Calls";
	public static final String OPT_ALL_CALLS = "All Calls";
	
	public static final String OPT_TIME_PERIOD = "time_period";
	public static final String OPT_TIME_PERIOD_LAST_WEEK = "Last Week";
	public static final String OPT_TIME_PERIOD_LAST_MONTH = "Last Month";
	public static final String OPT_TIME_PERIOD_LAST_3_MONTHS = "Last 3 Months";
	public static final String OPT_TIME_PERIOD_LAST_6_MONTHS = "Last 6 Months";
	public static final String OPT_TIME_PERIOD_LAST_YEAR = "Last Year";
	
	public static final String OPT_SORT_BY = "sort_by";
	public static final String OPT_SORT_BY_CALLS_NUMBER = "Calls Number";
	public static final String OPT_SORT_BY_CALLS_DURATION = "Calls Duration";
	
	private ArrayList<ListPreference> _listPreferences;
	
	/**
	 * Each key must name a ListPreference in the loaded XML, since onCreate casts the lookup
	 * result and onSharedPreferenceChanged calls getKey on every entry.
	 */
	private String[] _listPreferencesKeys = {OPT_INCOMING_OUTGOING_CALLS, OPT_TIME_PERIOD, OPT_SORT_BY};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		
		_listPreferences = new ArrayList<ListPreference>();
		// Registering before the loop catches later edits, and the explicit call in the loop sets
		// initial summaries, which registration alone would not.
		SharedPreferences sharedPrefs = getPreferenceManager().getSharedPreferences();
		sharedPrefs.registerOnSharedPreferenceChangeListener(this);
		
		for(String prefKey : _listPreferencesKeys) {
			ListPreference pref = (ListPreference)getPreferenceManager().findPreference(prefKey);
			_listPreferences.add(pref);
			// set initial value
			onSharedPreferenceChanged(sharedPrefs, prefKey);
		}

	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences pref, String prefKey) {
		// Changes to keys outside the list are ignored; getEntry gives the readable label for the
		// stored value, which becomes the summary.
		for(ListPreference listPref : _listPreferences) {
			if(listPref.getKey().equals(prefKey)) {
				listPref.setSummary(listPref.getEntry());
			}
		}
	}

	
	public static String getIncomingOutgoingCalls(Context context) {
		// The default All Calls means MainActivity applies no direction filter.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(OPT_INCOMING_OUTGOING_CALLS, Prefs.OPT_ALL_CALLS);
	}
	
	public static String getTimePeriod(Context context) {
		// All Calls also serves as the no-limit period value.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(OPT_TIME_PERIOD, Prefs.OPT_ALL_CALLS);
	}
	
	public static String getSortBy(Context context) {
		// The default sorts by call count first, then by total duration.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(OPT_SORT_BY, Prefs.OPT_SORT_BY_CALLS_NUMBER);
	}

}
