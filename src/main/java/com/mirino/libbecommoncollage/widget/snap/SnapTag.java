/*
 * Describes one caption tag: an asset image name, which also serves as the icon file, and the
 * tag's width, height and text offset in that image's pixels. imageBitmap is filled in by
 * SnapTagUtils.loadTag and read by BestSnapMainLayout; the package-private fields let that loader
 * set it directly.
 */
package com.mirino.libbecommoncollage.widget.snap;

import android.graphics.Bitmap;

import org.cyvirix.lib.resource.ResourceItem;

/** A caption tag: an asset image with the text at textOffset, in the image's pixels. */
public class SnapTag extends ResourceItem {

    String imageFileName;
    Bitmap imageBitmap;
    private final int tagWidth;
    private final int tagHeight;
    /**
     * Distance from the image top to the text, in the same pixel units as tagHeight, so both scale
     * by one factor.
     */
    private final int textOffset;

    public SnapTag(String name, String imageFileName, int tagWidth, int tagHeight, int textOffset) {
        setName(name);
        setIconType(LocationType.ASSERT);
        setIconFileName(imageFileName);
        this.imageFileName = imageFileName;
        this.tagWidth = tagWidth;
        this.tagHeight = tagHeight;
        this.textOffset = textOffset;
    }

    /** The image SnapTagUtils.loadTag read, or null. */
    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public int getTagWidth() {
        return tagWidth;
    }

    public int getTagHeight() {
        return tagHeight;
    }

    public int getTextOffset() {
        return textOffset;
    }
}
