/*
 * A toolbar inflated from XML that forwards close and filter taps to an OnPhotoEditListener and
 * applies mirror and rotate taps straight to a TemplateView. No tap does anything until
 * setOnPhotoEditBarListener has been called.
 */
package com.mirino.libbecommoncollage.widget.photoedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.mirino.libbecommoncollage.R;

import org.cyvirix.libcommoncollage.view.TemplateView;

public class TemplateViewEditBar extends RelativeLayout implements View.OnClickListener{

	private TemplateView templateView;
	private OnPhotoEditListener listener;
	
	/**
	 * Callbacks for the two buttons that the bar does not handle itself.
	 */
	public interface OnPhotoEditListener {
		public void onFilterClick();
		public void onCloseClick();
	}
	
	public TemplateViewEditBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	private void initViews(){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Attaches the layout's views directly under this RelativeLayout, so the findViewById
		// calls below search them.
		inflater.inflate(R.layout.collage_view_template_photoedit, this, true);
		
		findViewById(R.id.layout_close).setOnClickListener(this);
		
		findViewById(R.id.edit_filter).setOnClickListener(this);
		findViewById(R.id.edit_mirror_h).setOnClickListener(this);
		findViewById(R.id.edit_mirror_v).setOnClickListener(this);
		findViewById(R.id.edit_turn_left).setOnClickListener(this);
		findViewById(R.id.edit_turn_right).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Mirror and rotate make no listener call, but they are also skipped while the listener is
		// null.
		if (listener != null) {
			if (v.getId() == R.id.layout_close) {
				listener.onCloseClick();
			} else if (v.getId() == R.id.edit_filter) {
				listener.onFilterClick();
			} else if (v.getId() == R.id.edit_mirror_h) { // 水平镜像
				// The values -180 and 0 are passed to TemplateView.mirror as they stand.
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
	
	public void setOnPhotoEditBarListener(OnPhotoEditListener listener){
		this.listener = listener;
	}
	
	/**
	 * The view changed by the mirror and rotate buttons.
	 */
	public void setTemplateView(TemplateView templateView){
		this.templateView = templateView;
	}

}
