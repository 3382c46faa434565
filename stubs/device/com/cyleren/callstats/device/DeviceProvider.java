// Stand-in for the phone, not a device: registered under the authority call_log it keeps the call log,
// under com.android.contacts the contacts, each in an in-memory SQLite table. Never in the app's manifest.
package com.cyleren.callstats.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

public class DeviceProvider extends ContentProvider {
	
	private SQLiteDatabase _db;
	
	@Override
	public boolean onCreate() {
		_db = SQLiteDatabase.create(null);
		_db.execSQL("CREATE TABLE calls (number TEXT, name TEXT, duration INTEGER, type INTEGER, date INTEGER)");
		_db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, number TEXT)");
		return true;
	}
	
	private String table(Uri uri) {
		return ContactsContract.AUTHORITY.equals(uri.getAuthority()) ? "contacts" : "calls";
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Every contacts query is answered as an exact text match of the number against the URI's
		// last segment, and the caller's selection is ignored; Android's real PhoneLookup matches
		// numbers loosely, not by exact text.
		if(table(uri).equals("contacts")) {
			// the phone lookup: content://com.android.contacts/phone_lookup/<number>
			selection = "number = ?";
			selectionArgs = new String[] {uri.getLastPathSegment()};
		}
		return _db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, _db.insertOrThrow(table(uri), null, values));
	}
	
	@Override
	public String getType(Uri uri) {
		return null;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
