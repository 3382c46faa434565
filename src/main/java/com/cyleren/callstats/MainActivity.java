/*
 * Reads the device call log, drops calls excluded by the user's Prefs choices, and groups the rest
 * in AggregatedCalls by the last seven digits of the number. It then shows the sorted rows in a
 * list. refreshMainActivity does the whole rebuild and runs on create, on resume and on every menu
 * selection, so the list reflects current settings after returning from Prefs. The settings menu
 * item opens Prefs, and an ad banner is loaded once in onCreate.
 */
package com.cyleren.callstats;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Date;
import java.util.GregorianCalendar;

public class MainActivity extends Activity {

	private ListView mainListView;
	private ContactArrayAdapter listAdapter;

	AggregatedCalls _aggregatedCalls = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before refreshMainActivity and prepareAds, since both look up views by id in
		// this layout.
		setContentView(R.layout.call_list);
		
		refreshMainActivity();
		
		prepareAds();
	}
	

	private void prepareAds() {
		// Look up the AdView as a resource and load a request.
	    AdView mAdView = this.findViewById(R.id.ad);
	    mAdView.setAdListener(new MyAdListener());
	    mAdView.setEnabled(true);
	    AdRequest adRequest = new AdRequest();
	    mAdView.loadAd(adRequest);
	}

  
	private void refreshMainActivity() {

		// A fresh aggregator on every refresh keeps totals from accumulating; reusing the old one
		// would count each log entry again on each resume or menu selection.
		_aggregatedCalls = new AggregatedCalls();
		
		mainListView = findViewById(R.id.mainListView);

		// Get cursor ordered by date descending
		String[] strFields = { android.provider.CallLog.Calls.NUMBER,
								android.provider.CallLog.Calls.CACHED_NAME,
								android.provider.CallLog.Calls.DURATION,
								android.provider.CallLog.Calls.TYPE,
								android.provider.CallLog.Calls.DATE
								};
		// Newest first matters: addCall keeps the first number seen per key, so a row shows the
		// most recent form of the number. Each later non-empty cached name overwrites the earlier
		// one, so the name that remains comes from the oldest entry that has one.
		String strOrder = android.provider.CallLog.Calls.DATE + " DESC";

		Cursor mCallCursor = getContentResolver().query(
				CallLog.Calls.CONTENT_URI, strFields, null, null, strOrder);

		// Check cursor content
		if (mCallCursor.moveToFirst()) {

			do {
				String number = mCallCursor.getString(0);
				String name = mCallCursor.getString(1);
				// Duration is read as text and parsed, so a non-numeric value throws
				// NumberFormatException and aborts the refresh.
				int  duration = Integer.parseInt(mCallCursor.getString(2));
				int type = mCallCursor.getInt(3);
				long dateLong = mCallCursor.getLong(4);
				Date date = new java.util.Date(dateLong);

				if(callToBeAggregated(duration, type, date)) {
				
					// key = last 7 numbers of given number if length is bigger than 7 or the number otherwise
					String key;
					// Keying on the last seven digits merges one line dialled with and without a
					// prefix; for example 0123456789 and +49123456789 both give key 3456789.
					// Numbers of seven characters or fewer are their own key.
					if(number.length() <= 7) {
						key = number;
					} else {
						key = number.substring(number.length() - 7);
					}
					_aggregatedCalls.addCall(key, number, name, duration);
				}
				
			} while (mCallCursor.moveToNext());
		}
		mCallCursor.close();
		
		// prepareAggregatedCalls sorts by the current sort preference and resolves a contact URI
		// for each row.
		listAdapter = new ContactArrayAdapter(MainActivity.this,
				R.layout.simplerow,
				_aggregatedCalls.prepareAggregatedCalls(MainActivity.this));
		
		mainListView.setAdapter(listAdapter);

	}
	
	/**
	 * Refreshes on every menu selection before super dispatches the item to onOptionsItemSelected.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	refreshMainActivity();
    	return super.onMenuItemSelected(featureId, item);
    }


	/**
	 * Returns true only for calls with a non-zero duration whose type matches the direction
	 * preference. Unless the period is All Calls, the date must also be strictly after the cutoff.
	 * With Last Week, for example, the cutoff is now minus seven days, and a call at exactly the
	 * cutoff is excluded because before() is strict.
	 */
	private boolean callToBeAggregated(int duration, int type, Date date) {
		boolean retVal = true;
		if(duration == 0) {
			// filter out all 0-seconds calls
			retVal = false;
		}
		// filter incoming or outgoing call
		String incomingOutgoingCalls = Prefs.getIncomingOutgoingCalls(this);
		// With All Calls, neither direction check applies, so any call type with a non-zero
		// duration passes.
		if(incomingOutgoingCalls.equals(Prefs.OPT_INCOMING_OUTGOING_CALLS_INCOMING)) {
			if(type != CallLog.Calls.INCOMING_TYPE)
				retVal = false;
		}
		if(incomingOutgoingCalls.equals(Prefs.OPT_INCOMING_OUTGOING_CALLS_OUTGOING)) {
			if(type != CallLog.Calls.OUTGOING_TYPE)
				retVal = false;
		}
		
		String timePeriod = Prefs.getTimePeriod(this);
		GregorianCalendar gc = new GregorianCalendar();
		// The cutoff is measured from the current time and rebuilt for each log entry checked.
		gc.setTime(new Date());  	// set today's date
		if(timePeriod.equals(Prefs.OPT_TIME_PERIOD_LAST_WEEK)) {
			// displaying calls from last week
			gc.add(GregorianCalendar.DAY_OF_YEAR, -7);
		}
		if(timePeriod.equals(Prefs.OPT_TIME_PERIOD_LAST_MONTH)) {
			// displaying calls from last month
			gc.add(GregorianCalendar.MONTH, -1);
		}
		if(timePeriod.equals(Prefs.OPT_TIME_PERIOD_LAST_3_MONTHS)) {
			// displaying calls from last 3 months
			gc.add(GregorianCalendar.MONTH, -3);
		}
		if(timePeriod.equals(Prefs.OPT_TIME_PERIOD_LAST_6_MONTHS)) {
			// displaying calls from last 6 months
			gc.add(GregorianCalendar.MONTH, -6);
		}
		if(timePeriod.equals(Prefs.OPT_TIME_PERIOD_LAST_YEAR)) {
			// displaying calls from last year
			gc.add(GregorianCalendar.MONTH, -12);
		}
		// A stored period that matches none of the listed options leaves the cutoff at now, so
		// only calls dated after now would pass.
		if(!timePeriod.equals(Prefs.OPT_ALL_CALLS)) {
			// user desired only calls from last some time (not all of them) - need to check whether date of this 
			// call is within the desired time period
			if(retVal) {
				Date dateBefore = gc.getTime();
				retVal = dateBefore.before(date);
			}
		}		
		return retVal;
	}


	@Override
	protected void onResume() {
		// Rebuilding on resume picks up settings changed in Prefs; on first launch it repeats the
		// work onCreate just did.
		refreshMainActivity();
		super.onResume();
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    return true;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.menu_settings:
	        {
	        	// Returning true consumes the event; any other item returns false.
	        	Intent i = new Intent(this, Prefs.class);
	        	startActivity(i);
	            return true;
	        }
	        default:
	            return false;
	    }
	}

	/**
	 * Every callback is empty, so ad events, including load failures, are ignored.
	 */
	private class MyAdListener implements AdListener {
		@Override
	    public void onReceiveAd(Ad ad) {
	    }

	    @Override
	    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
	    }

	    @Override
	    public void onPresentScreen(Ad ad) {
	    }

	    @Override
	    public void onDismissScreen(Ad ad) {
	    }

	    @Override
	     public void onLeaveApplication(Ad ad) {
	    }
		
	}


}
