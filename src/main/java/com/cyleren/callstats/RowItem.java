/*
 * Holds the text of one list row and, once setContactUri has been called, the contact its badge
 * opens.
 */
package com.cyleren.callstats;

import android.net.Uri;

/**
 * What one list row shows: a caller's title, the totals text and the contact the badge opens.
 */
public class RowItem {
	
	private String _number;
	private String _title;
	private String _desc;
	/**
	 * This is null until setContactUri is called, because the constructor does not take it.
	 */
	private Uri _contactUri;
	
	public RowItem(String number, String title, String desc) {
		_number = number;
		_title = title;
		_desc = desc;
	}
	
	public String getTitle() {
		return _title;
	}
	
	public String getDesc() {
		return _desc;
	}
	
	public Uri getContactUri() {
		return _contactUri;
	}
	
	/**
	 * @param contactUri The contact whose number this row is, or null if the number is no contact
	 */
	public void setContactUri(Uri contactUri) {
		_contactUri = contactUri;
	}
}
