/*
 * Offers a horizontal list of frame borders and applies the one tapped to a TemplateView.
 * addContent inflates the list and calls init, which fills a BackgroundAdapter from
 * FrameTemplateProvider and preselects the frame index saved in CollageSettings. onItemClick then
 * saves the new index, sets or clears the border and reapplies spacing. setTemplateView must
 * supply the view before taps change anything, and reset detaches the adapter and drops that view.
 */
package com.mirino.libbecommoncollage.widget.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mirino.libbecommoncollage.CollageSettings;
import com.mirino.libbecommoncollage.R;
import com.mirino.libbecommoncollage.widget.SubToolbarBase;
import com.mirino.libbecommoncollage.widget.background.BackgroundAdapter;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.libcommoncollage.frame.res.border.FrameBorderRes;
import org.cyvirix.libcommoncollage.view.TemplateView;

public class FrameBarView extends SubToolbarBase implements AdapterView.OnItemClickListener {

	private BackgroundAdapter adapter;
	private TemplateView templateView;
	private FrameTemplateProvider provider;
	private WBHorizontalListView templateList;

	public FrameBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FrameBarView(Context context) {
		super(context);
	}

	/**
	 * Needs templateList already assigned, so it runs from addContent after findViewById; an
	 * adapter left from an earlier call is disposed before it is replaced.
	 */
	private void init() {
		provider = new FrameTemplateProvider(getContext());
		int count = provider.getCount();
		ResourceItem[] items = new ResourceItem[count];
		for (int i = 0; i < items.length; i++) {
			items[i] = provider.getRes(i);
		}
		if (adapter != null) {
			adapter.dispose();
		}
		
		adapter = new BackgroundAdapter(getContext(), items);
		// Restores the last frame chosen, so the highlight survives rebuilding the bar.
		adapter.setSelectPosition(CollageSettings.getFrameIndex());
		this.templateList.setAdapter(adapter);
		this.templateList.setOnItemClickListener(this);
	}

	public FrameBarView setTemplateView(TemplateView view) {
		this.templateView = view;
		return this;
	}

	@Override
	protected void addContent(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View content = inflater.inflate(R.layout.common_collage_template, null, false);
		templateList = (WBHorizontalListView) content.findViewById(R.id.hrzTemplate);
		init();
		parent.addView(content);
	}

	@Override
	public void reset() {
		// The list is unhooked first so it holds no reference to the adapter being disposed.
		templateList.setAdapter(null);
		if (adapter != null) {
			adapter.dispose();
			adapter = null;
		}
		templateView = null;
		super.reset();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The highlight and the scroll always follow the tap; the saved index and the border
		// change only happen while a TemplateView is set.
		this.adapter.setSelectPosition(position);
		// scroll so that the selected item sits two slots from the left edge
		templateList.scrollToX((int) ((position - 2) * getResources().getDimension(R.dimen.adapter_item_container_size)));
		if (templateView != null) {
			CollageSettings.setFrameIndex(position);
			FrameBorderRes template = (FrameBorderRes) provider.getRes(position);
			// The "ori" entry has no edge or corner images, so the border is cleared with null
			// instead of applying that resource.
			if (template.getName().compareTo("ori") == 0) {
				// Reads the index stored just above. With the provider's order, "ori" is index 0,
				// so this passes true.
				CollageSettings.setInnerBorderEnabled(CollageSettings.getFrameIndex() == 0);
				templateView.setBorderResource(null);
				// Spacing is reapplied after every border change, in both branches.
				templateView.applySpacing(CollageSettings.getSpacing());
			} else {
				// Here the position is 1 to 9 in the provider's order, so this passes false.
				CollageSettings.setInnerBorderEnabled(CollageSettings.getFrameIndex() == 0);
				templateView.setBorderResource(template);
				templateView.applySpacing(CollageSettings.getSpacing());
			}
		}
	}

}
