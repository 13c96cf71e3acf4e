/*
 * A list entry for a photo filter. Its icon is the shared sample photo drawn through its kind, so
 * every entry previews its effect on the same image.
 */
package org.cyvirix.instafilter.a;

import android.graphics.Bitmap;

import org.cyvirix.instafilter.FilterKind;
import org.cyvirix.lib.resource.ResourceItem;

/** A filter in the lists: its kind, and as icon the sample photo drawn through it. */
public class FilterRes extends ResourceItem {

    private final FilterKind kind;

    public FilterRes(FilterKind kind) {
        this.kind = kind;
        // The entry's name is the lower-cased kind name, for example "sepia".
        setName(kind.name().toLowerCase());
        setIconType(LocationType.ASSERT);
        // Every filter entry points at the same sample asset, and only the filtering applied in
        // loadIconBitmap makes their icons differ.
        setIconFileName("filter/sample.png");
    }

    public FilterKind getFilterKind() {
        return kind;
    }

    /** Hands over the filtered sample photo (getIconBitmap() is the unfiltered one). */
    @Override
    public void loadIconBitmap(org.cyvirix.lib.resource.OnIconLoadListener callback) {
        Bitmap sample = getIconBitmap();
        Bitmap icon = null;
        if (sample != null) {
            icon = org.cyvirix.instafilter.PhotoFilter.apply(context, sample, kind);
            // apply always returns a new bitmap, so the sample can be recycled right after
            // filtering.
            sample.recycle();
        }
        // The callback gets null when the sample could not be loaded.
        callback.onIconLoaded(icon);
    }
}
