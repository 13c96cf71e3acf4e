/*
 * Builds a top bar holding one share label pinned to the right edge and forwards its taps as a
 * TOP_SHARE action to a single registered listener. The listener is read at click time, so it may
 * be set after construction, and a tap before any listener is set does nothing.
 */
package com.mirino.libfreecollage.widget.collage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mirino.libsticker.sticker.StickerNewBarView;

import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

/** The free editor's top bar: a share button at the right. */
public class TemplateTopBar extends FrameLayout {

    public enum TopBarAction {
        TOP_SHARE
    }

    public interface TopBarListener {
        void onTopBarItemClicked(TopBarAction action);
    }

    private TopBarListener listener;

    public TemplateTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#37474F"));
        TextView share = StickerNewBarView.button(context, "Share", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTopBarItemClicked(TopBarAction.TOP_SHARE);
                }
            }
        });
        // The label is 72 dp wide, converted to pixels for this display, and fills the bar's
        // height.
        addView(share, new LayoutParams(ScreenInfoUtil.dip2px(context, 72f), LayoutParams.MATCH_PARENT, Gravity.RIGHT));
    }

    public void setOnTemplateTopBarListener(TopBarListener listener) {
        this.listener = listener;
    }
}
