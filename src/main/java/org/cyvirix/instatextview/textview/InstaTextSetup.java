/*
 * Fills the text editor's shared static font list from FontManager in FontManager's order. Call it
 * before the first text editor opens, because addText builds its font row from that list.
 */
package org.cyvirix.instatextview.textview;

import android.app.Activity;
import android.graphics.Typeface;

import org.cyvirix.instatextview.resource.manager.FontManager;

import java.util.ArrayList;
import java.util.List;

/** Readies the text editor for a screen: the font list, if the application has not set it. */
public class InstaTextSetup {

    public static void init(Activity activity) {
        // The list is built only while it is unset, so a list set earlier by the application is
        // kept and repeated calls do no work.
        if (InstaTextView3.getTfList() == null) {
            FontManager manager = new FontManager();
            List<Typeface> typefaces = new ArrayList<Typeface>();
            for (int i = 0; i < manager.getCount(); i++) {
                typefaces.add(manager.getRes(i).getTypeface(activity));
            }
            InstaTextView3.setTfList(typefaces);
        }
    }
}
