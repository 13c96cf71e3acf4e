/*
 * Tool bar that lists a Photo entry followed by colour swatches and applies the choice as the
 * template view's background. setTemplateView builds the items through createItems, which
 * subclasses override, and puts the Photo item in slot 0. The Photo entry starts an image picker
 * through the fragment, and its result comes back in onActivityResult. onItemChosen and
 * onImagePicked are the hooks that apply a choice, and reset releases the list and its icons.
 */
package com.mirino.libbecommoncollage.widget.background;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mirino.libbecommoncollage.R;
import com.mirino.libbecommoncollage.widget.SubToolbarBase;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.libcommoncollage.view.TemplateView;

/** Background bar: "Photo" picks a gallery image, the other items are plain colours. */
public class BackgroundBarView extends SubToolbarBase implements AdapterView.OnItemClickListener {

	/**
	 * Request code that ties the picker result in onActivityResult to this bar.
	 */
	private static final int PICK_IMAGE = 0x3a1;
	private static final int[] COLORS = { Color.WHITE, Color.BLACK, 0xFFF44336, 0xFFFFEB3B, 0xFF4CAF50,
			0xFF2196F3, 0xFF9C27B0, 0xFFFF9800 };

	private Fragment fragment;
	protected TemplateView templateView;
	private BackgroundAdapter adapter;
	private WBHorizontalListView listView;

	public BackgroundBarView(Context context) {
		super(context);
	}

	public BackgroundBarView setFragment(Fragment fragment) {
		this.fragment = fragment;
		return this;
	}

	/** Fills the list for this collage. */
	public BackgroundBarView setTemplateView(TemplateView templateView) {
		// Set before createItems because an override may read templateView while it builds its
		// items.
		this.templateView = templateView;
		ResourceItem[] items = createItems();
		// Fills slot 0, which createItems leaves empty.
		items[0] = new ResourceItem();
		items[0].setName("Photo");
		adapter = new BackgroundAdapter(getContext(), items);
		// listView comes from addContent, which must have run before this.
		listView.setAdapter(adapter);
		return this;
	}

	@Override
	protected void addContent(ViewGroup parent) {
		View content = LayoutInflater.from(getContext()).inflate(R.layout.common_collage_template, null, false);
		listView = (WBHorizontalListView) content.findViewById(R.id.hrzTemplate);
		listView.setOnItemClickListener(this);
		parent.addView(content);
	}

	/** The items after "Photo" (index 0 is left for it). */
	protected ResourceItem[] createItems() {
		ResourceItem[] items = new ResourceItem[COLORS.length + 1];
		for (int i = 0; i < COLORS.length; i++) {
			final int color = COLORS[i];
			items[i + 1] = new ResourceItem() {
				@Override
				public Bitmap getIconBitmap() {
					// A new 48 by 48 bitmap is filled with the swatch colour each time the icon is
					// requested.
					Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
					icon.eraseColor(color);
					return icon;
				}
			};
			items[i + 1].setShowText(false);
		}
		return items;
	}

	/** Applies item position (1 and up). */
	protected void onItemChosen(int position) {
		// List positions are one ahead of COLORS, so position 3 applies COLORS[2].
		templateView.setBackgroundColor(COLORS[position - 1]);
	}

	protected void onImagePicked(Bitmap bitmap) {
		templateView.setBackground(new BitmapDrawable(getResources(), bitmap));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks that come before setTemplateView or after reset are ignored.
		if (templateView == null)
			return;
		adapter.setSelectPosition(position);
		if (position == 0) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			// The fragment given to setFragment launches the picker, so it must be set before the
			// Photo entry is clicked.
			fragment.startActivityForResult(intent, PICK_IMAGE);
		} else {
			onItemChosen(position);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null
				&& templateView != null) {
			// The template width is passed as the size to decode at.
			Bitmap bitmap = BitmapUtil.decodeBitmap(getContext(), data.getData(), templateView.templateWidth);
			if (bitmap != null)
				onImagePicked(bitmap);
		}
	}

	@Override
	public void reset() {
		// The adapter is detached before its icons are recycled, so the list does not draw them
		// again.
		listView.setAdapter(null);
		if (adapter != null)
			adapter.dispose();
		templateView = null;
		super.reset();
	}
}
