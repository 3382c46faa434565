/*
 * Binds each RowItem's title, totals text and contact to a row inflated from the layout given to
 * the constructor, reusing a recycled row when the list passes one in.
 */
package com.cyleren.callstats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each RowItem in the given row layout, with a contact badge that opens the caller's contact.
 */
public class ContactArrayAdapter extends ArrayAdapter<RowItem> {
	
	private int _resource;
	
	public ContactArrayAdapter(Context context, int resource, List<RowItem> items) {
		super(context, resource, items);
		_resource = resource;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if(row == null) {
			// attachToRoot is false because the ListView adds the returned row itself.
			row = LayoutInflater.from(getContext()).inflate(_resource, parent, false);
		}
		RowItem item = getItem(position);
		((TextView) row.findViewById(R.id.title)).setText(item.getTitle());
		((TextView) row.findViewById(R.id.desc)).setText(item.getDesc());
		QuickContactBadge badge = row.findViewById(R.id.icon);
		// The picture is set on every bind, so a recycled row never keeps an image from another
		// use.
		badge.setImageResource(R.drawable.ic_contact_picture);
		// null for a number that is no contact
		badge.assignContactUri(item.getContactUri());
		return row;
	}
}
