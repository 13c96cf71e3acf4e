/*
 * Maps each sticker type to a group manager over the asset folder "sticker/" followed by the
 * type's lowercase name.
 */
package org.cyvirix.lib.sticker.b;

import android.content.Context;

/** The sticker library: one group manager per sticker type. */
public class StickerLibrary {

    public enum StickerType {
        EMOJI,
        HEART,
        CUTE
    }

    private final Context context;

    public StickerLibrary(Context context) {
        this.context = context;
    }

    /** The group of that type; loadStickers() lists it. */
    public org.cyvirix.lib.sticker.d.b.StickerGroupManager getGroup(StickerType type) {
        // Each call builds a new, empty manager. EMOJI reads "sticker/emoji", but only once
        // loadStickers has run.
        org.cyvirix.lib.sticker.d.b.StickerGroupManager group = new org.cyvirix.lib.sticker.d.b.StickerGroupManager("sticker/" + type.name().toLowerCase());
        group.setContext(context);
        return group;
    }
}
