/*
 * Offers a list of height-to-width ratios and resizes a TemplateView to the largest size with that
 * ratio inside a maximum area. setup supplies the view and the area, and addContent builds the
 * list from ScaleTemplateProvider with the saved scale index selected. onItemClick saves the
 * tapped index and calls applyScale, which resizes the view, stores the new size in
 * CollageSettings and reapplies spacing afterwards.
 */
package com.mirino.libbecommoncollage.widget.scale;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.mirino.libbecommoncollage.CollageSettings;
import com.mirino.libbecommoncollage.R;
import com.mirino.libbecommoncollage.widget.SubToolbarBase;
import com.mirino.libbecommoncollage.widget.background.BackgroundAdapter;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.libcommoncollage.view.TemplateView;

public class ScaleBarView extends SubToolbarBase implements AdapterView.OnItemClickListener {

	private BackgroundAdapter adapter;
	private TemplateView templateView;
	private ScaleTemplateProvider provider;
	private WBHorizontalListView listView;
	
	/**
	 * Bounds of the area the view must fit in, set by setup.
	 */
	private int maxWidth;
	private int maxHeight;
	
	public ScaleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleBarView(Context context) {
		super(context);
	}

	private void init() {
		provider = new ScaleTemplateProvider(getContext());
		int count = provider.getCount();
		ResourceItem[] templateList = new ResourceItem[count];
		for (int i = 0; i < templateList.length; i++) {
			templateList[i] = provider.getRes(i);
		}
		if (adapter != null) {
			adapter.dispose();
		}
		adapter = new BackgroundAdapter(getContext(), templateList);
		adapter.setSelectPosition(CollageSettings.getScaleIndex());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Takes height before width, and must run before any tap, since applyScale reads the view and
	 * both bounds.
	 */
	public ScaleBarView setup(TemplateView templateView, int maxHeight, int maxWidth) {
		this.templateView = templateView;
		this.maxHeight = maxHeight;
		this.maxWidth = maxWidth;
		return this;
	}

	/**
	 * Scale is height / width. With width 1000, height 1200 and scale 16/9, 1000 * 16/9 exceeds
	 * 1200, so the size becomes 675 x 1200.
	 */
	public void applyScale(float scale) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.templateView.getLayoutParams();
		// fit the height/width ratio inside the available area
		if (maxHeight > (int) (maxWidth * scale + 0.5f)) {
			// With width 1000, height 1200 and scale 1, the rounded height is 1000, which is under
			// 1200, so the size becomes 1000 x 1000.
			params.width = this.maxWidth;
			params.height = (int) (maxWidth * scale + 0.5f);
		} else {
			// Adding 0.5f before the int cast rounds a positive value to the nearest pixel.
			params.width = (int) (maxHeight / scale + 0.5f);
			params.height = maxHeight;
		}
		// Height is passed before width.
		this.templateView.resize(null, params.height, params.width);

		// Stores the same height-then-width pair that the view was resized to.
		CollageSettings.setCollageSize(params.height, params.width);
		// new Handler binds to the calling thread's looper, so the spacing is applied in a later
		// message, after applyScale and the resize call have returned.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				templateView.applySpacing(CollageSettings.getSpacing());
			}
		});
	}

	@Override
	protected void addContent(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View contentView = inflater.inflate(R.layout.common_collage_template, null, false);
		listView = (WBHorizontalListView) contentView.findViewById(R.id.hrzTemplate);
		init();
		parent.addView(contentView);
	}

	@Override
	public void reset() {
		// Detaches before dispose; unlike FrameBarView, the TemplateView and the bounds are kept.
		listView.setAdapter(null);
		if (adapter != null) {
			adapter.dispose();
			adapter = null;
		}
		super.reset();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ScaleTemplate template = (ScaleTemplate) provider.getRes(position);
		// scroll so that the selected item sits two slots from the left edge
		listView.scrollToX((int) ((position - 2) * getResources().getDimension(R.dimen.adapter_item_container_size)));
		this.adapter.setSelectPosition(position);
		// Saved so that init preselects this entry the next time the bar is built.
		CollageSettings.setScaleIndex(position);
		applyScale(template.getScale());
	}

}
