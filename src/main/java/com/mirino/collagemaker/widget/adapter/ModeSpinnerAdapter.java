/*
 * Puts each mode's icon to the left of its text, in both the closed spinner and its drop-down
 * list, by decorating the views ArrayAdapter builds.
 */
package com.mirino.collagemaker.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/** The editor modes, each name with its icon on the left. */
public class ModeSpinnerAdapter extends ArrayAdapter<String> {

	private final int textViewResourceId;
	/**
	 * Indexed by position in parallel with names, so it needs at least as many entries as names.
	 */
	private final int[] icons;

	public ModeSpinnerAdapter(Context context, int resource, int textViewResourceId, String[] names, int[] icons) {
		super(context, resource, textViewResourceId, names);
		this.textViewResourceId = textViewResourceId;
		this.icons = icons;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return withIcon(super.getView(position, convertView, parent), position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return withIcon(super.getDropDownView(position, convertView, parent), position);
	}

	private View withIcon(View view, int position) {
		TextView text = (TextView) view.findViewById(textViewResourceId);
		// The icon is set on every call because recycled views still carry the icon of their
		// previous position; a resource id of 0 leaves that side empty.
		text.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
		return view;
	}
}
