/*
 * An empty frame container with no content of its own; dispose only clears whatever child views it
 * holds.
 */
package com.mirino.libfreecollage.widget.collage;

import android.content.Context;
import android.widget.FrameLayout;

/** A panel of the free editor that no tool opens yet; the editors only release it. */
public class ViewTemplateBg extends FrameLayout {

    public ViewTemplateBg(Context context) {
        super(context);
    }

    public void dispose() {
        removeAllViews();
    }
}
