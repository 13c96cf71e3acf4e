/*
 * Builds one row holding a close button and numbered compose-layout buttons, each reporting its
 * zero-based position through onComposeIndexChanged. The number of buttons and their height are
 * fixed at construction from the photo count and the FreeView.BgMode, so a change to either needs
 * a new bar. Callbacks check the listener, which dispose clears.
 */
package com.mirino.libfreecollage.widget.free;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.mirino.libfreecollage.view.FreeView;

import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

/** The compose layouts for the photo count (six, or three for one photo) and a close button. */
public class FreePlateBar extends LinearLayout {

    public interface OnTemplateFreedomPlateStyleListener {
        void onComposeIndexChanged(int index);

        void onPlateClose();
    }

    private OnTemplateFreedomPlateStyleListener listener;

    /** The layout buttons have the collage's aspect (4:5 in BG_54). */
    public FreePlateBar(Context context, int photoCount, FreeView.BgMode mode) {
        super(context);
        setBackgroundColor(Color.parseColor("#263238"));
        setGravity(Gravity.CENTER_VERTICAL);
        int size = ScreenInfoUtil.dip2px(context, 48f);
        // In BG_54 the height is five quarters of the width using integer arithmetic, e.g. a 48 px
        // size gives 60; any other mode gives square buttons.
        int height = mode == FreeView.BgMode.BG_54 ? size * 5 / 4 : size;
        addView(FreeBlurBar.button(context, "X", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlateClose();
                }
            }
        }), new LayoutParams(size, size));
        // Any count above one gets 6 layouts; one photo, zero or a negative count gets 3.
        int count = photoCount > 1 ? 6 : 3;
        for (int i = 0; i < count; i++) {
            final int index = i;
            LayoutParams params = new LayoutParams(size, height);
            // A quarter-size left margin sets each layout button apart from the one before it.
            params.leftMargin = size / 4;
            // Labels count from 1 while the reported index counts from 0: the button labelled 4
            // reports 3.
            addView(FreeBlurBar.button(context, String.valueOf(i + 1), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onComposeIndexChanged(index);
                    }
                }
            }), params);
        }
    }

    public void setOnTemplateFreedomPlateStyleListener(OnTemplateFreedomPlateStyleListener listener) {
        this.listener = listener;
    }

    public void dispose() {
        listener = null;
        removeAllViews();
    }
}
