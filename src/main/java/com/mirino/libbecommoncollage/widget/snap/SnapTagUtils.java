/*
 * Attaches a decoded image to a tag only when the tag has none or its image was recycled.
 */
package com.mirino.libbecommoncollage.widget.snap;

import android.content.Context;

/** Loads a tag's image. */
public class SnapTagUtils {

    /** Gives the tag its image, read again when the last one was recycled; returns the tag. */
    public static SnapTag loadTag(SnapTag tag, Context context) {
        // Tags without a file name are never loaded, so the first store tag keeps a null image and
        // yields a plain caption.
        if (tag.imageFileName != null && (tag.imageBitmap == null || tag.imageBitmap.isRecycled())) {
            tag.setContext(context);
            // The icon file is the tag's image file, so the icon bitmap serves as the caption
            // image.
            tag.imageBitmap = tag.getIconBitmap();
        }
        return tag;
    }
}
