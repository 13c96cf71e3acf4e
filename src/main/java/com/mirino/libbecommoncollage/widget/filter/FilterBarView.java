/*
 * Tool bar listing every filter from FilterManager; clicking one marks it and sets it on the
 * template view, if one is attached. The list and adapter are built in addContent. reset detaches
 * the list, recycles the icons and drops the template view.
 */
package com.mirino.libbecommoncollage.widget.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mirino.libbecommoncollage.R;
import com.mirino.libbecommoncollage.widget.SubToolbarBase;
import com.mirino.libbecommoncollage.widget.background.BackgroundAdapter;

import org.cyvirix.instafilter.a.FilterRes;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.libcommoncollage.view.TemplateView;

/** Filter bar: the chosen filter is applied to every photo of the collage. */
public class FilterBarView extends SubToolbarBase implements AdapterView.OnItemClickListener {

	private TemplateView templateView;
	private BackgroundAdapter adapter;
	private WBHorizontalListView listView;

	public FilterBarView(Context context) {
		super(context);
	}

	public FilterBarView setTemplateView(TemplateView templateView) {
		this.templateView = templateView;
		return this;
	}

	/** The filters of FilterManager, in its order. */
	static ResourceItem[] filters(Context context) {
		FilterManager manager = FilterManager.getInstance(context);
		ResourceItem[] items = new ResourceItem[manager.getCount()];
		for (int i = 0; i < items.length; i++)
			items[i] = manager.getRes(i);
		return items;
	}

	@Override
	protected void addContent(ViewGroup parent) {
		View content = LayoutInflater.from(getContext()).inflate(R.layout.common_collage_template, null, false);
		listView = (WBHorizontalListView) content.findViewById(R.id.hrzTemplate);
		adapter = new BackgroundAdapter(getContext(), filters(getContext()));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		parent.addView(content);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.setSelectPosition(position);
		// Clicks that come before setTemplateView or after reset only move the highlight.
		if (templateView != null)
			templateView.setFilter((FilterRes) adapter.getItem(position));
	}

	@Override
	public void reset() {
		listView.setAdapter(null);
		// The adapter is created in addContent, which must have run before reset.
		adapter.dispose();
		templateView = null;
		super.reset();
	}
}
