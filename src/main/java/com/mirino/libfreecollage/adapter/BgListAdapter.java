/*
 * Feeds a horizontal list of backgrounds. Each row is a new 80dp-wide padded frame holding the
 * item's icon, scaled once to an iconSize square and cached by position, plus a bottom bar on the
 * selected position. setSelectPosition moves the bar by rebuilding the rows; dispose recycles the
 * cached icons.
 */
package com.mirino.libfreecollage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

/** Background icons in a row, 80dp each; the selected one has a mark under it. */
public class BgListAdapter extends BaseAdapter {

    private final Context context;
    private final ResourceItem[] items;
    /**
     * Parallel to items and filled lazily by getView.
     */
    private final Bitmap[] icons;
    private final int iconSize;
    /**
     * -1 marks no row.
     */
    private int selectPosition = -1;

    /** iconSize: the icons are scaled to fit this many pixels. */
    public BgListAdapter(Context context, ResourceItem[] items, int iconSize) {
        this.context = context;
        this.items = items;
        this.iconSize = iconSize;
        icons = new Bitmap[items.length];
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        // Rebuilding every visible row is what moves the mark from the old row to the new one.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh frame on every call; only the scaled bitmaps are cached.
        FrameLayout item = new FrameLayout(context);
        int size = ScreenInfoUtil.dip2px(context, 80f);
        item.setLayoutParams(new ViewGroup.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT));
        int pad = ScreenInfoUtil.dip2px(context, 6f);
        item.setPadding(pad, pad, pad, pad);
        // An item whose icon comes back null stays uncached and is retried on the next call.
        if (icons[position] == null) {
            Bitmap icon = items[position].getIconBitmap();
            if (icon != null) {
                // Scaled to a square regardless of aspect: a 200×100 icon at iconSize 120 becomes
                // 120×120, and CENTER_CROP then fills the padded frame.
                icons[position] = Bitmap.createScaledBitmap(icon, iconSize, iconSize, true);
            }
        }
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageBitmap(icons[position]);
        item.addView(image);
        if (position == selectPosition) {
            View mark = new View(context);
            mark.setBackgroundColor(Color.parseColor("#FFB133"));
            // The mark is as high as the padding, 6dp, across the frame's bottom.
            item.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pad, android.view.Gravity.BOTTOM));
        }
        return item;
    }

    public void dispose() {
        for (int i = 0; i < icons.length; i++) {
            if (icons[i] != null) {
                // Nulled so a later getView scales a new icon rather than showing a recycled one.
                icons[i].recycle();
                icons[i] = null;
            }
        }
    }
}
