/*
 * Drives a StickerCanvasView under Robolectric with native graphics. One red 100x100 sticker is
 * added to a 400x400 view and dragged by raw touch events. The drag is checked through pixels of
 * the result bitmap, and the sticker is then removed with a tap on its corner handle.
 */
package org.cyvirix.lib.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerCanvasViewTest {

    /**
     * Goes through the view's normal dispatch, so the returned flag tells whether the view
     * consumed the event. Down time and event time are both zero.
     */
    private boolean touch(StickerCanvasView view, int action, float x, float y) {
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void dragMovesTheTouchedStickerAndItsCornerHandleRemovesIt() {
        StickerCanvasView view = new StickerCanvasView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 400, 400);
        Bitmap sticker = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.RED);
        view.addSticker(sticker);

        // a touch on no sticker is left to the collage below
        assertFalse(touch(view, MotionEvent.ACTION_DOWN, 20, 20));

        // The down lands inside the sticker, and the move shifts it 60px right. Since the top-left
        // corner ends at (210,150), the sticker spanned 150..250 before the drag and spans
        // 210..310 after it, so x 300 is red and x 170 is left transparent.
        touch(view, MotionEvent.ACTION_DOWN, 200, 200);
        touch(view, MotionEvent.ACTION_MOVE, 260, 200);
        touch(view, MotionEvent.ACTION_UP, 260, 200);
        Bitmap result = view.getResultBitmap();
        assertEquals(Color.RED, result.getPixel(300, 200));
        assertEquals(0, Color.alpha(result.getPixel(170, 200)));

        // the moved sticker's top-left corner is now at (210, 150)
        touch(view, MotionEvent.ACTION_DOWN, 210, 150);
        touch(view, MotionEvent.ACTION_UP, 210, 150);
        // The corner tap removed the only sticker, and with none left the result bitmap is null.
        assertEquals(0, view.getStickerCount());
        assertNull(view.getResultBitmap());
    }
}
