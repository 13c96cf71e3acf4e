/*
 * Lazily builds one shared list of four tags: the tag without an image, then three asset tags of
 * 300×100 pixels with text 35 pixels down. Each tag gets the context of the first getInstance
 * call, and tags are read by index from 0 to getCount()-1.
 */
package com.mirino.libbecommoncollage.widget.snap;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The caption tags; entry 0, "framenone", is the default tag with no image. */
public class SnapTagStore {

    private static SnapTagStore instance;
    private final List<SnapTag> tags = new ArrayList<SnapTag>();

    private SnapTagStore(Context context) {
        tags.add(new SnapTag("framenone", null, 300, 100, 0));
        // snap1 to snap3, read from snap/snap1.png to snap/snap3.png.
        for (int i = 1; i <= 3; i++) {
            tags.add(new SnapTag("snap" + i, "snap/snap" + i + ".png", 300, 100, 35));
        }
        for (SnapTag tag : tags) {
            tag.setContext(context);
        }
    }

    public static SnapTagStore getInstance(Context context) {
        // Once built, later contexts are ignored.
        if (instance == null) {
            instance = new SnapTagStore(context);
        }
        return instance;
    }

    public int getCount() {
        return tags.size();
    }

    public SnapTag getTag(int index) {
        return tags.get(index);
    }
}
