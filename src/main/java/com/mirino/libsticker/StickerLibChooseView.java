/*
 * An empty frame for a sticker library panel whose only behaviour is to drop its children on
 * dispose().
 */
package com.mirino.libsticker;

import android.content.Context;
import android.widget.FrameLayout;

/** Panel for a downloaded sticker library; the editors only release it. */
public class StickerLibChooseView extends FrameLayout {

    public StickerLibChooseView(Context context) {
        super(context);
    }

    public void dispose() {
        removeAllViews();
    }
}
