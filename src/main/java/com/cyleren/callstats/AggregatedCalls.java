package com.cyleren.callstats;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects call totals per caller key and turns them into sorted list rows.
 */
public class AggregatedCalls {
	
	private Map<String, CallData> _callMap = new HashMap<String, CallData>();
	
	/**
	 * 
	 * @param key The key for the call (usually the last 7 numbers of the phone number)
	 * @param number Full phone number
	 * @param name Full name of the contact. Can be null.
	 * @param duration Duration of the call
	 */
	public void addCall(String key, String number, String name, int duration) {
		
		// The first call for a key creates the record, so its number is the one that stays. Later
		// calls add one to the count and add their duration.
		CallData callData = _callMap.get(key);
		if(callData == null) {
			// totally new number
			callData = new CallData(key, number, name, 1, duration);
		} else {
			callData.noOfCalls++;
			callData.duration += duration;
			// A later empty or null name never replaces a name already stored.
			if(name != null && name.length() > 0) {
				callData.name = name;
			}
		}
		_callMap.put(key, callData);
	}
	
	
	public List<RowItem> prepareAggregatedCalls(Context context) {
		
		List<CallData> callDataList = getCallDataList(context);
		List<RowItem> retVal = new ArrayList<RowItem>();
		for(int i = 0; i < callDataList.size(); i++) {
			
			CallData callData = callDataList.get(i);

			// if name is null or empty - display number
			String displayName = (callData.name != null && callData.name.trim().length() != 0) ? 
					callData.name : callData.number;

			// create row item
			RowItem call = new RowItem(callData.number, 
					// set name here. Name is guaranteed not to be null
                    displayName,
                    "calls: " + callData.noOfCalls + ", duration: " + getDurationFormatted(callData.duration));
			// Each row does its own contact lookup through the ContentResolver.
			call.setContactUri(calculateContactUri(context, callData.number));
			
			retVal.add(call);
		}
		
		return retVal;
	}
	
	private Uri calculateContactUri(Context context, String number) {
		Uri lookupContact = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		return ContactsContract.Contacts.lookupContact(context.getContentResolver(), lookupContact);
	}
	
	/**
	 * Returns a new sorted list and leaves the map itself as it is. Everything sorts descending.
	 */
	public List<CallData> getCallDataList(final Context context) {
		Collection<CallData> callDataCollection = _callMap.values();
		List<CallData> callDataList = Collections.list(Collections.enumeration(callDataCollection));
		Collections.sort(callDataList, new Comparator<CallData>() {
			@Override
			public int compare(CallData lhs, CallData rhs) {
				
				// The preference is read on every comparison. Any value other than calls number
				// sorts by duration first, with ties broken by call count.
				String sortBy = Prefs.getSortBy(context);
				
				int retVal;
				if(sortBy.equals(Prefs.OPT_SORT_BY_CALLS_NUMBER)) {
					if(rhs.noOfCalls - lhs.noOfCalls != 0) {
						retVal = rhs.noOfCalls - lhs.noOfCalls;
					} else {
						// calls number equal - sort by duration
						if(rhs.duration - lhs.duration > 0)
							retVal = 1;
						else if(rhs.duration - lhs.duration < 0)
							retVal = -1;
						else
							retVal = 0;
					}
				} else {
					// sort by duration
					if(rhs.duration - lhs.duration != 0) {
						// duration not equal - sort by duration
						if(rhs.duration - lhs.duration > 0)
							retVal = 1;
						else
							retVal = -1;
					} else {
						// duration equal - sort by number
						retVal = rhs.noOfCalls - lhs.noOfCalls;
					}
				}
				return retVal;
			}
		});
		return callDataList;
	}
	
	/**
	 * Duration is in seconds. For example, 45 gives "45 sec", 125 gives "2 min 5 sec" and 3725
	 * gives "1 h 2 min 5 sec".
	 */
	public String getDurationFormatted(long duration) {
		String retVal;
		if(duration < 60) {
			retVal = duration + " sec";
		} else if(duration < 3600) {
			retVal = duration / 60 + " min " + duration % 60 + " sec"; 
		} else {
			retVal = (duration / 3600) + " h " + ((duration % 3600) / 60) + " min " + duration % 60 + " sec";
		}
		return retVal;
	}
}
