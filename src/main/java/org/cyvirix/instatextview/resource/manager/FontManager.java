/*
 * Lists the system font families that the text editor offers, and gives one FontInfo per index.
 */
package org.cyvirix.instatextview.resource.manager;

import org.cyvirix.instatextview.resource.FontInfo;

/** The fonts the text editor offers: system font families, no font files. */
public class FontManager {

    private static final String[] FAMILIES = {
            "sans-serif", "serif", "monospace", "sans-serif-condensed", "sans-serif-light", "casual", "cursive"};

    public int getCount() {
        return FAMILIES.length;
    }

    /**
     * Builds a new FontInfo on each call; the index must be from 0 up to getCount() minus one.
     */
    public FontInfo getRes(int index) {
        return new FontInfo(FAMILIES[index]);
    }
}
