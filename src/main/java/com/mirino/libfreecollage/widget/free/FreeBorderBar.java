package com.mirino.libfreecollage.widget.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirino.libfreecollage.core.border.BorderResourceAdapter;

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
        setBackgroundColor(Color.parseColor("#263238"));
        setGravity(Gravity.CENTER_VERTICAL);
        int size = ScreenInfoUtil.dip2px(context, 56f);
        TextView close = new TextView(context);
        close.setText("X");
        close.setGravity(Gravity.CENTER);
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBorderClose();
                }
            }
        });
        addView(close, new LayoutParams(size, size));
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        LinearLayout row = new LinearLayout(context);
        scroll.addView(row);
        addView(scroll, new LayoutParams(0, size, 1));
        BorderResourceAdapter borders = new BorderResourceAdapter(context, count);
        for (int i = 0; i < borders.getCount(); i++) {
            final int index = i;
            ImageView icon = new ImageView(context);
            icon.setPadding(4, 4, 4, 4);
            Bitmap bitmap = borders.getBorderRes(i).a();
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
        removeAllViews();
        for (Bitmap icon : icons) {
            if (icon != null) {
                icon.recycle();
            }
        }
        icons.clear();
    }
}
