/*
 * Builds a horizontal bar with a close button, then a scrolling row of one icon per FilterManager
 * entry in manager order. Icons arrive through loadIconBitmap callbacks, and every bitmap received
 * is kept so dispose can recycle it. A tap on an icon reports that filter, its name and its index
 * to the WBOnResourceChangedListener, and close goes to the OnFilterAllStyleListener.
 * addCloseAndRow is static so other bars share the layout.
 */
package com.mirino.libfreecollage.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirino.libbecommoncollage.widget.filter.FilterManager;
import com.mirino.libsticker.sticker.StickerNewBarView;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.OnIconLoadListener;
import org.cyvirix.lib.resource.view.WBOnResourceChangedListener;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.List;

/** A close button and a row of the filters, each shown on the sample photo; a tap reports the filter. */
public class ViewSelectorFilterAll extends LinearLayout {

    public interface OnFilterAllStyleListener {
        void onFilterAllClose();
    }

    private WBOnResourceChangedListener resourceListener;
    private OnFilterAllStyleListener closeListener;
    /**
     * Every bitmap the load callbacks hand over, whichever icon shows it.
     */
    private final List<Bitmap> icons = new ArrayList<Bitmap>();

    public ViewSelectorFilterAll(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 56dp is both the icon side and the bar height.
        int size = ScreenInfoUtil.dip2px(context, 56f);
        LinearLayout row = addCloseAndRow(this, size, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onFilterAllClose();
                }
            }
        });
        FilterManager filters = FilterManager.getInstance(context);
        for (int i = 0; i < filters.getCount(); i++) {
            // Final copies so each click listener reports its own filter and index.
            final int index = i;
            final ResourceItem filter = filters.getRes(i);
            final ImageView icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Padding in raw pixels, not dp.
            icon.setPadding(4, 4, 4, 4);
            // The callback reaches its own ImageView through the captured final icon, whenever it
            // runs.
            filter.loadIconBitmap(new OnIconLoadListener() {
                @Override
                public void onIconLoaded(Bitmap bitmap) {
                    icon.setImageBitmap(bitmap);
                    icons.add(bitmap);
                }
            });
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resourceListener != null) {
                        // The last argument is always 0.
                        resourceListener.onResourceChanged(filter, filter.getName(), index, 0);
                    }
                }
            });
            row.addView(icon, new LayoutParams(size, size));
        }
    }

    /** Dresses the bar (FreeBorderBar too) with a close button and a scrolling row of icons size high; returns the row. */
    public static LinearLayout addCloseAndRow(LinearLayout bar, int size, OnClickListener onClose) {
        Context context = bar.getContext();
        // Overwrites the background and gravity of whichever bar is passed in.
        bar.setBackgroundColor(Color.parseColor("#263238"));
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(StickerNewBarView.button(context, "X", onClose), new LayoutParams(size, size));
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        LinearLayout row = new LinearLayout(context);
        scroll.addView(row);
        // Width 0 with weight 1 gives the scroll all the width left after the close button;
        // LayoutParams here is LinearLayout's.
        bar.addView(scroll, new LayoutParams(0, size, 1));
        return row;
    }

    public void setWBOnResourceChangedListener(WBOnResourceChangedListener listener) {
        resourceListener = listener;
    }

    public void setOnFreedomFilterAllStyleListener(OnFilterAllStyleListener listener) {
        closeListener = listener;
    }

    /** Frees the icons. */
    public void dispose() {
        // Views are removed before the bitmaps are recycled, so none is drawn afterwards.
        removeAllViews();
        StickerNewBarView.recycleIcons(icons);
    }
}
