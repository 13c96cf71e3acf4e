package org.cyvirix.lib.sticker.b;

import android.content.Context;

/** The sticker library: one group manager per sticker type. */
public class a_2 {

    public enum a_3 {
        EMOJI,
        HEART,
        CUTE
    }

    private final Context context;

    public a_2(Context context) {
        this.context = context;
    }

    /** The group of that type; b() lists it. */
    public org.cyvirix.lib.sticker.d.b.a_2 a(a_3 type) {
        org.cyvirix.lib.sticker.d.b.a_2 group = new org.cyvirix.lib.sticker.d.b.a_2("sticker/" + type.name().toLowerCase());
        group.a(context);
        return group;
    }
}
