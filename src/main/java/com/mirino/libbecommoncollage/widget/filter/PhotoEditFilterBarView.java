/*
 * Filter list for editing one photo, built through create and attached with showIn. Clicking a
 * filter marks it and applies it only to the template view's selected photo. close detaches the
 * list, recycles the icons and removes the bar from its host.
 */
package com.mirino.libbecommoncollage.widget.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.mirino.libbecommoncollage.R;
import com.mirino.libbecommoncollage.widget.background.BackgroundAdapter;

import org.cyvirix.instafilter.a.FilterRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.libcommoncollage.view.TemplateView;

/** The photo edit bar's filter list: the chosen filter is applied to the selected photo only. */
public class PhotoEditFilterBarView extends FrameLayout implements AdapterView.OnItemClickListener {

	private TemplateView templateView;
	private final BackgroundAdapter adapter;
	private final WBHorizontalListView listView;

	/**
	 * Private so that instances come from create, which starts the chained setTemplateView and
	 * showIn calls.
	 */
	private PhotoEditFilterBarView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.common_collage_template, this, true);
		setBackgroundColor(getResources().getColor(R.color.tool_bar_bg));
		listView = (WBHorizontalListView) findViewById(R.id.hrzTemplate);
		adapter = new BackgroundAdapter(context, FilterBarView.filters(context));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	public static PhotoEditFilterBarView create(Context context) {
		return new PhotoEditFilterBarView(context);
	}

	public PhotoEditFilterBarView setTemplateView(TemplateView templateView) {
		this.templateView = templateView;
		return this;
	}

	public PhotoEditFilterBarView showIn(FrameLayout host) {
		host.addView(this);
		return this;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.setSelectPosition(position);
		// setTemplateView must have been called before the first click.
		templateView.setSelectedFilter((FilterRes) adapter.getItem(position));
	}

	public void close() {
		listView.setAdapter(null);
		adapter.dispose();
		// The parent is cast to FrameLayout, matching the host type that showIn adds the bar to.
		if (getParent() != null)
			((FrameLayout) getParent()).removeView(this);
	}
}
