/*
 * Builds a row of fixed-width tool buttons and reports which one was tapped by its integer code
 * through one listener. The codes are not consecutive, since Filter sends 8, so a receiver has to
 * switch on the values rather than on button order. The listener is checked at tap time and may be
 * set after construction.
 */
package com.mirino.libfreecollage.widget.free;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirino.libfreecollage.R;
import com.mirino.libsticker.sticker.StickerNewBarView;

import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

/** The free editor's tool row; each button reports its code (0 layout, 1 blur, 2 sticker, 3 ratio, 4 frame, 8 filter). */
public class ViewFreeCommonBar extends LinearLayout {

    public interface OnCommonClickedListener {
        void onCommonClicked(int code);
    }

    private OnCommonClickedListener listener;

    public ViewFreeCommonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        addButton("Layout", 0);
        addButton("Blur", 1);
        addButton("Sticker", 2);
        // Only the ratio button gets a resource id, so it is the one button that can be found by
        // id.
        addButton("Ratio", 3).setId(R.id.bt_item_ratio);
        addButton("Frame", 4);
        addButton("Filter", 8);
    }

    /**
     * Returns the new button so a caller can adjust it further, as the ratio entry does with
     * setId.
     */
    private TextView addButton(String label, final int code) {
        TextView button = StickerNewBarView.button(getContext(), label, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommonClicked(code);
                }
            }
        });
        button.setBackgroundResource(R.drawable.free_bar_button);
        // Each button is 64 dp wide, converted to pixels, and fills the bar's height.
        addView(button, new LayoutParams(ScreenInfoUtil.dip2px(getContext(), 64f), LayoutParams.MATCH_PARENT));
        return button;
    }

    public void setOnCommonClickedListener(OnCommonClickedListener listener) {
        this.listener = listener;
    }
}
