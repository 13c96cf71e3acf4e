/*
 * Builds the numbered background list once in the constructor and always hands out that same list.
 */
package com.mirino.libfreecollage.res.bg.manager;

import android.content.Context;

import com.mirino.libfreecollage.model.BgItem;

import java.util.ArrayList;
import java.util.List;

/** The built-in backgrounds bg1..bgN: every fourth has a foreground frame, every third is locked. */
public class BgItemManager {

    private final List<BgItem> items = new ArrayList<BgItem>();

    public BgItemManager(Context context, int count) {
        for (int i = 1; i <= count; i++) {
            // With count 12, foreground frames go to bg4, bg8 and bg12, and bg3, bg6, bg9 and bg12
            // start locked.
            items.add(new BgItem(context, "bg" + i, i % 4 == 0, i % 3 == 0));
        }
    }

    public List<BgItem> getBgItems() {
        return items;
    }
}
