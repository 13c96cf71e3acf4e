/*
 * Adapter for horizontal lists of resource items, shared by the background, blur, template and
 * filter bars. Each row is built fresh with the item's icon, its text when the item asks for it,
 * and a highlighted background for the selected position. Icons are cached per position after
 * their first load, and dispose recycles them.
 */
package com.mirino.libbecommoncollage.widget.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirino.libbecommoncollage.R;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.OnIconLoadListener;

/** Resource icons (and names where shown) in a row; the selected one is marked. */
public class BackgroundAdapter extends BaseAdapter {

	private final Context context;
	private final ResourceItem[] items;
	private final Bitmap[] icons;
	/**
	 * -1 means no selection, so no row is highlighted.
	 */
	private int selectPosition = -1;

	public BackgroundAdapter(Context context, ResourceItem[] items) {
		this.context = context;
		this.items = items;
		this.icons = new Bitmap[items.length];
	}

	public void setSelectPosition(int position) {
		selectPosition = position;
		// Rebuilds the visible rows so the highlight moves to the new position.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int size = (int) context.getResources().getDimension(R.dimen.adapter_item_container_size);
		// convertView is not reused; each call makes a new row.
		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setGravity(Gravity.CENTER);
		view.setLayoutParams(new ViewGroup.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT));
		if (position == selectPosition)
			view.setBackgroundColor(context.getResources().getColor(R.color.common_collage_main_color));
		if (icons[position] == null) {
			// The callback only stores the bitmap: if it fires before setImageBitmap below, the
			// icon shows now, otherwise it shows the next time this row is built.
			items[position].loadIconBitmap(new OnIconLoadListener() {
				@Override
				public void onIconLoaded(Bitmap bitmap) {
					icons[position] = bitmap;
				}
			});
		}
		ImageView icon = new ImageView(context);
		icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		icon.setImageBitmap(icons[position]);
		// The icon takes three quarters of the row size, so a size of 80 pixels gives a 60 by 60
		// icon.
		view.addView(icon, new LinearLayout.LayoutParams(size * 3 / 4, size * 3 / 4));
		if (items[position].isShowText()) {
			TextView name = new TextView(context);
			name.setText(items[position].getShowText());
			name.setTextSize(10);
			name.setGravity(Gravity.CENTER);
			view.addView(name);
		}
		return view;
	}

	/** Recycles the icons. */
	public void dispose() {
		for (int i = 0; i < icons.length; i++) {
			if (icons[i] != null)
				icons[i].recycle();
			// Each slot is nulled so a later getView reloads the icon instead of drawing a
			// recycled bitmap.
			icons[i] = null;
		}
	}
}
