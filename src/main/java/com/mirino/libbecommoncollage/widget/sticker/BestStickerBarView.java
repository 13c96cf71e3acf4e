/*
 * Adds a sticker chooser at the bottom of a container and removes it again.
 */
package com.mirino.libbecommoncollage.widget.sticker;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mirino.libsticker.sticker.StickerNewBarView;

/** The template editor's sticker chooser, shown at the bottom of a container. */
public class BestStickerBarView extends StickerNewBarView {

	public BestStickerBarView(Context context) {
		super(context);
	}

	public void attachTo(ViewGroup container, int height) {
		// FrameLayout params with bottom gravity: full width at the given height, so the container
		// must accept FrameLayout params.
		container.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
	}

	public void close() {
		// close works whether or not the bar is attached; it is detached before dispose runs.
		if (getParent() != null)
			((ViewGroup) getParent()).removeView(this);
		dispose();
	}
}
