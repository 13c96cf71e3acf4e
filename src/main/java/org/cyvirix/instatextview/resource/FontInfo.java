/*
 * Wraps a system font family name and turns it into a normal-weight Typeface on request.
 */
package org.cyvirix.instatextview.resource;

import android.content.Context;
import android.graphics.Typeface;

/** A font family the system has, by name. */
public class FontInfo {

    private final String familyName;

    public FontInfo(String familyName) {
        this.familyName = familyName;
    }

    public Typeface getTypeface(Context context) {
        return Typeface.create(familyName, Typeface.NORMAL);
    }
}
