/*
 * Shows the same photo edit buttons as a SubToolbarBase page and applies mirror, rotate and filter
 * to the TemplateView given by setTemplateView. The filter button opens a PhotoEditFilterBarView
 * inside ly_filter_bar. close shuts that bar before closing this one, and isShown stays true while
 * it is visible. Taps are ignored until a TemplateView is set, and again after reset.
 */
package com.mirino.libbecommoncollage.widget.photoedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mirino.libbecommoncollage.R;
import com.mirino.libbecommoncollage.widget.SubToolbarBase;
import com.mirino.libbecommoncollage.widget.filter.PhotoEditFilterBarView;

import org.cyvirix.libcommoncollage.view.TemplateView;

public class TemplateViewEditBar2 extends SubToolbarBase implements View.OnClickListener {

	private TemplateView templateView;
	
	/**
	 * Filter bar opened from this bar; null while none is open.
	 */
	private PhotoEditFilterBarView filterBar;

	public TemplateViewEditBar2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TemplateViewEditBar2(Context context) {
		super(context);
	}

	public TemplateViewEditBar2 setTemplateView(TemplateView templateView) {
		this.templateView = templateView;
		return this;
	}
	
	@Override
	public void close(){
		if(filterBar != null){
			filterBar.close();
			filterBar = null;
		}
		super.close();
	}
	
	@Override
	protected void addContent(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// The parent supplies only the layout params here; the view is attached by the addView
		// call below.
		View contentView = inflater.inflate(R.layout.collage_view_template_photoedit, parent, false);
		contentView.findViewById(R.id.edit_filter).setOnClickListener(this);
		contentView.findViewById(R.id.edit_mirror_h).setOnClickListener(this);
		contentView.findViewById(R.id.edit_mirror_v).setOnClickListener(this);
		contentView.findViewById(R.id.edit_turn_left).setOnClickListener(this);
		// Unlike the XML bar, layout_close gets no listener here.
		contentView.findViewById(R.id.edit_turn_right).setOnClickListener(this);
		parent.addView(contentView);
	}

	@Override
	public void reset() {
		// Clears only the view; an open filter bar is shut by close, not here.
		templateView = null;
		super.reset();
	}

	@Override
	public boolean isShown() {
		// Lets callers treat the toolbar as visible while its filter bar is showing.
		if (filterBar != null && filterBar.isShown()) {
			return true;
		}
		return super.isShown();
	}

	@Override
	public void onClick(View v) {
		if (templateView != null) {
			if (v.getId() == R.id.edit_filter) {
				// Each tap creates a new filter bar and replaces the field; the earlier one is not
				// closed here.
				filterBar = PhotoEditFilterBarView.create(getContext()).setTemplateView(templateView).showIn((FrameLayout) findViewById(R.id.ly_filter_bar));
			} else if (v.getId() == R.id.edit_mirror_h) { // 水平镜像
				templateView.mirror(-180);
			} else if (v.getId() == R.id.edit_mirror_v) { // 竖直镜像
				templateView.mirror(0);
			} else if (v.getId() == R.id.edit_turn_left) { // 逆时针90度
				templateView.rotate(-90);
			} else if (v.getId() == R.id.edit_turn_right) { // 顺时针90度
				templateView.rotate(90);
			}
		}
	}

}
