/*
 * Forwards every size change of this layout to one listener, with the new width and height, the
 * old width, and a flag for a height drop.
 */
package com.mirino.libbecommoncollage.widget.snap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** Holds the tag edit field; reports its size changes, a shrink meaning the keyboard came up. */
public class BestKeyboardLayout extends RelativeLayout {

    public interface KeyboardSizeListener {
        void onSizeChanged(boolean shown, int w, int h, int oldw);
    }

    private KeyboardSizeListener listener;

    public BestKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(KeyboardSizeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            // The flag is true only when the height fell: 1800 to 1100 reports true with h 1100,
            // while the first layout (oldh 0) and any growth report false.
            listener.onSizeChanged(h < oldh, w, h, oldw);
        }
    }
}
