/*
 * Builds one filter resource per FilterKind, in enum order, and shares them through a single
 * instance created on first use.
 */
package com.mirino.libbecommoncollage.widget.filter;

import android.content.Context;

import org.cyvirix.instafilter.FilterKind;
import org.cyvirix.instafilter.a.FilterRes;
import org.cyvirix.lib.resource.manager.ResourceManager;

import java.util.ArrayList;
import java.util.List;

/** The shared list of filters, one per FilterKind, ORIGINAL first. */
public class FilterManager implements ResourceManager {

    private static FilterManager instance;
    private final List<FilterRes> filters = new ArrayList<FilterRes>();

    private FilterManager(Context context) {
        for (FilterKind kind : FilterKind.values()) {
            FilterRes filter = new FilterRes(kind);
            // Each filter gets the application context, not the context passed to getInstance.
            filter.setContext(context);
            filters.add(filter);
        }
    }

    public static FilterManager getInstance(Context context) {
        if (instance == null) {
            // Built on the first call only; contexts passed to later calls are ignored.
            instance = new FilterManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public FilterRes getRes(int index) {
        return filters.get(index);
    }

    /** Drops the shared list; the next getInstance builds a new one. */
    public void release() {
        // Callers already holding this instance keep using it; only later getInstance calls build
        // a new list.
        instance = null;
    }
}
