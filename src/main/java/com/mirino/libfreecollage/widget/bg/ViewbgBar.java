/*
 * An empty frame container whose only behavior is dropping any child views when dispose is called.
 */
package com.mirino.libfreecollage.widget.bg;

import android.content.Context;
import android.widget.FrameLayout;

/** A panel of the free editor that no tool opens yet; the editors only release it. */
public class ViewbgBar extends FrameLayout {

    public ViewbgBar(Context context) {
        super(context);
    }

    public void dispose() {
        removeAllViews();
    }
}
