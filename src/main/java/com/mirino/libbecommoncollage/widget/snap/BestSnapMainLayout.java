/*
 * Builds one caption. When the tag has a usable image, that image is stretched across the given
 * width at the tag's aspect, and the text sits at the tag's offset scaled by the same factor.
 * Otherwise the caption is a fixed-height strip of text on a background colour. The public fields
 * are read by BestDragSnapView to centre the caption.
 */
package com.mirino.libbecommoncollage.widget.snap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

/** One caption on the snap layer: a copy of the tag image with the text over it. */
public class BestSnapMainLayout extends FrameLayout {

    public TextView textView;
    public int textMarginTop;
    public int imageHeight;
    public int backgroundColor;
    public boolean hasImage;
    public SnapTag snapTag;

    public BestSnapMainLayout(Context context, CharSequence text, SnapTag tag, int width) {
        super(context);
        snapTag = tag;
        Bitmap image = tag == null ? null : tag.getImageBitmap();
        // A recycled bitmap counts as no image, so the plain strip is built instead.
        hasImage = image != null && !image.isRecycled();
        if (hasImage) {
            // The tag's pixel sizes scale with the width: width 1080 on a 300×100 tag with offset
            // 35 gives imageHeight 360 and textMarginTop 126; the 1.0f keeps the division in
            // floating point.
            imageHeight = (int) (width * tag.getTagHeight() * 1.0f / tag.getTagWidth());
            textMarginTop = (int) (width * tag.getTextOffset() * 1.0f / tag.getTagWidth());
            backgroundColor = Color.TRANSPARENT;
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The view shows its own copy, so the tag's bitmap can be recycled later without
            // emptying the caption.
            imageView.setImageBitmap(image.copy(Bitmap.Config.ARGB_8888, false));
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, imageHeight));
        } else {
            imageHeight = ScreenInfoUtil.dip2px(context, 30.0f);
            textMarginTop = 0;
            backgroundColor = Color.parseColor("#88000000");
        }
        textView = new TextView(context);
        // text must not be null, and toString keeps only the characters, not any styling spans.
        textView.setText(text.toString());
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(backgroundColor);
        // Over an image the text wraps its content; without one it fills the fixed strip height.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, hasImage ? LayoutParams.WRAP_CONTENT : imageHeight);
        params.topMargin = textMarginTop;
        addView(textView, params);
    }
}
