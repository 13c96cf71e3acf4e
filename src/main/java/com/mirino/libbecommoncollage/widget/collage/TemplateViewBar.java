/*
 * Horizontal list of the templates a TemplateManager holds. setManager fills the list and marks
 * the first template. A click marks the new template and applies it to the template view at that
 * view's current size, so setTemplateView must come before the first click.
 */
package com.mirino.libbecommoncollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.mirino.libbecommoncollage.widget.background.BackgroundAdapter;

import org.cyvirix.lib.collagelib.resource.TemplateRes;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.libcommoncollage.view.TemplateView;
import org.cyvirix.libcommoncollage.widget.template.TemplateManager;

/** The row of templates for the photo count; picking one lays the photos into it. */
public class TemplateViewBar extends WBHorizontalListView implements AdapterView.OnItemClickListener {

	private TemplateManager manager;
	private TemplateView templateView;
	private BackgroundAdapter adapter;

	public TemplateViewBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(this);
	}

	public void setManager(TemplateManager manager) {
		this.manager = manager;
		// The list follows the manager's order, so a list position is also the manager index used
		// on click.
		ResourceItem[] items = new ResourceItem[manager.getCount()];
		for (int i = 0; i < items.length; i++)
			items[i] = manager.getRes(i);
		adapter = new BackgroundAdapter(getContext(), items);
		adapter.setSelectPosition(0);
		setAdapter(adapter);
	}

	public void setTemplateView(TemplateView templateView) {
		this.templateView = templateView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.setSelectPosition(position);
		TemplateRes template = manager.getRes(position);
		// Reuses the template view's current width and height.
		templateView.setTemplate(template, templateView.templateWidth, templateView.templateHeight);
	}
}
