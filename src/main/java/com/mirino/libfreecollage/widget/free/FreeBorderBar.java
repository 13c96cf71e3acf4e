/*
 * Builds a close button plus a row of border icons, one per entry of a BorderResourceAdapter made
 * with the given count, and reports a tap as that icon's position in the row. Each icon bitmap is
 * kept in a list so dispose can pass them to StickerNewBarView.recycleIcons once the views are
 * gone. Close and selection go to one listener that is checked at tap time.
 */
package com.mirino.libfreecollage.widget.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirino.libfreecollage.core.border.BorderResourceAdapter;
import com.mirino.libfreecollage.filter.ViewSelectorFilterAll;
import com.mirino.libsticker.sticker.StickerNewBarView;

import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.List;

/** A close button and the icons of the photo borders; a tap reports the border's index. */
public class FreeBorderBar extends LinearLayout {

    public interface OnFreedomBorderStyleListener {
        void onBorderSelected(int index);

        void onBorderClose();
    }

    private OnFreedomBorderStyleListener listener;
    private final List<Bitmap> icons = new ArrayList<Bitmap>();

    public FreeBorderBar(Context context, int count) {
        super(context);
        int size = ScreenInfoUtil.dip2px(context, 56f);
        // addCloseAndRow is given this bar and the close handler and returns the row that receives
        // the icons.
        LinearLayout row = ViewSelectorFilterAll.addCloseAndRow(this, size, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBorderClose();
                }
            }
        });
        BorderResourceAdapter borders = new BorderResourceAdapter(context, count);
        // The loop follows the adapter's getCount, so the number of icons comes from the adapter,
        // not straight from the count argument.
        for (int i = 0; i < borders.getCount(); i++) {
            // A final copy per pass lets each click report its own position, e.g. the third icon
            // reports 2.
            final int index = i;
            ImageView icon = new ImageView(context);
            icon.setPadding(4, 4, 4, 4);
            Bitmap bitmap = borders.getBorderRes(i).getIconBitmap();
            // Bitmaps are collected so the same objects shown here can be recycled in dispose.
            icons.add(bitmap);
            icon.setImageBitmap(bitmap);
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBorderSelected(index);
                    }
                }
            });
            row.addView(icon, new LayoutParams(size, size));
        }
    }

    public void setOnFreedomBorderStyleListener(OnFreedomBorderStyleListener listener) {
        this.listener = listener;
    }

    public void dispose() {
        // Views are removed before the icons are recycled, so no icon view is still attached when
        // its bitmap is recycled.
        removeAllViews();
        StickerNewBarView.recycleIcons(icons);
    }
}
