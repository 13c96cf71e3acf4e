/*
 * Variant of the background bar whose items are blurred previews of the collage's photos. Choosing
 * a photo, or picking an image, stores it as the blur source and sets a blurred copy as the
 * template background. A seek bar under the list sets the blur strength and reapplies the blur to
 * the current source.
 */
package com.mirino.libbecommoncollage.widget.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.mirino.libbecommoncollage.widget.background.BackgroundBarView;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.filter.blur.core.FastBlurFilter;
import org.cyvirix.lib.resource.ResourceItem;

/** Blurred background: a collage photo or a picked image, blurred as the seek bar says. */
public class BlurBarView extends BackgroundBarView implements SeekBar.OnSeekBarChangeListener {

	private Bitmap blurSource;
	/**
	 * Starts at the seek bar's initial progress, so the first blur matches the slider.
	 */
	private int strength = 10;

	public BlurBarView(Context context) {
		super(context);
	}

	@Override
	protected void addContent(ViewGroup parent) {
		super.addContent(parent);
		SeekBar seekBar = new SeekBar(getContext());
		// Strength ranges from 0 to 30.
		seekBar.setMax(30);
		seekBar.setProgress(10);
		seekBar.setOnSeekBarChangeListener(this);
		parent.addView(seekBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	@Override
	protected ResourceItem[] createItems() {
		// Reads templateView, so this works only when called from setTemplateView after that field
		// is set; slot 0 is filled there with the Photo item.
		ResourceItem[] items = new ResourceItem[templateView.srcBitmaps.size() + 1];
		for (int i = 1; i < items.length; i++) {
			final Bitmap photo = templateView.srcBitmaps.get(i - 1);
			items[i] = new ResourceItem() {
				@Override
				public Bitmap getIconBitmap() {
					// Previews are blurred at a fixed strength on a 100 by 100 copy, regardless of
					// the seek bar.
					return FastBlurFilter.blur(BitmapUtil.scaleBitmap(photo, 100, 100), 11, true);
				}
			};
			items[i].setShowText(false);
		}
		return items;
	}

	@Override
	protected void onItemChosen(int position) {
		// Position 2 takes the second photo, at index 1.
		blurSource = templateView.srcBitmaps.get(position - 1);
		applyBlur();
	}

	@Override
	protected void onImagePicked(Bitmap bitmap) {
		blurSource = bitmap;
		applyBlur();
	}

	private void applyBlur() {
		// Blurring a 200 by 200 copy keeps the work small, and the background drawable then
		// stretches it over the template.
		Bitmap small = BitmapUtil.scaleBitmap(blurSource, 200, 200);
		templateView.setBackground(new BitmapDrawable(getResources(), FastBlurFilter.blur(small, strength, true)));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		strength = progress;
		// Moving the slider before a source is chosen only records the strength.
		if (blurSource != null && templateView != null)
			applyBlur();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
