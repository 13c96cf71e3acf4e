package org.cyvirix.instafilter.a;

import android.graphics.Bitmap;

import org.cyvirix.instafilter.FilterKind;
import org.cyvirix.lib.resource.ResourceItem;

/** A filter in the lists: its kind, and as icon the sample photo drawn through it. */
public class a_2 extends ResourceItem {

    private final FilterKind kind;

    public a_2(FilterKind kind) {
        this.kind = kind;
        setName(kind.name().toLowerCase());
        setIconType(LocationType.ASSERT);
        setIconFileName("filter/sample.png");
    }

    public FilterKind c() {
        return kind;
    }

    /** Hands over the filtered sample photo (a() is the unfiltered one). */
    @Override
    public void a(org.cyvirix.lib.resource.b_2 callback) {
        Bitmap sample = a();
        Bitmap icon = null;
        if (sample != null) {
            icon = org.cyvirix.instafilter.b_2.a(context, sample, kind);
            sample.recycle();
        }
        callback.a(icon);
    }
}
