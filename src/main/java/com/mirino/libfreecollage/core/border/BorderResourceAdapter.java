/*
 * Narrows the frame template list to index 0 plus count borders, never more than the provider
 * holds.
 */
package com.mirino.libfreecollage.core.border;

import android.content.Context;

import com.mirino.libbecommoncollage.widget.frame.FrameTemplateProvider;

import org.cyvirix.libcommoncollage.frame.res.border.FrameBorderRes;

/** The photo borders of the free editor: "ori" (none) and then the first count frame borders. */
public class BorderResourceAdapter extends FrameTemplateProvider {

    private final int count;

    public BorderResourceAdapter(Context context, int count) {
        super(context);
        this.count = count;
    }

    @Override
    public int getCount() {
        // count 10 with 25 templates gives 11; count 10 with 6 templates gives 6.
        return Math.min(count + 1, super.getCount());
    }

    public FrameBorderRes getBorderRes(int index) {
        // The cast needs every resource at a valid index to be a FrameBorderRes.
        return (FrameBorderRes) getRes(index);
    }
}
