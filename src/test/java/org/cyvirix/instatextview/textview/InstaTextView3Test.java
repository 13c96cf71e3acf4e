/*
 * Exercises InstaTextView3 adding text onto a StickerCanvasView. setUp initialises InstaTextSetup,
 * creates the text view and a 400 by 400 canvas, and links the canvas through getShowTextView.
 * Tests open the editor with addText and type into editText. They then confirm with okButton or
 * leave with onBackPressed, and check the editor field and the canvas result bitmap.
 */
package org.cyvirix.instatextview.textview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstaTextView3Test {

    private InstaTextView3 textView;
    private StickerCanvasView stickerCanvas;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // InstaTextSetup.init runs before the text view is constructed, and the tests keep that
        // order.
        InstaTextSetup.init(activity);
        textView = new InstaTextView3(activity, null);
        stickerCanvas = new StickerCanvasView(activity);
        // Laying out the canvas gives it a 400 by 400 area for its result bitmap.
        stickerCanvas.layout(0, 0, 400, 400);
        textView.getShowTextView().setStickerCanvasView(stickerCanvas);
    }

    @Test
    public void confirmedTextLandsInTheResultBitmap() {
        textView.addText();
        textView.editText.setText("Hello");
        textView.okButton.performClick();

        // Confirming must close the editor, leaving the field null.
        assertNull(textView.editor);
        Bitmap result = stickerCanvas.getResultBitmap();
        assertNotNull(result);
        int white = 0;
        for (int y = 0; y < result.getHeight(); y++) {
            for (int x = 0; x < result.getWidth(); x++) {
                if (result.getPixel(x, y) == Color.WHITE) {
                    white++;
                }
            }
        }
        // More than 20 pure white pixels shows that glyphs were drawn into the result, not just a
        // stray pixel.
        assertTrue(white > 20);
        // a text is not counted against the sticker limit
        assertEquals(0, textView.getShowTextView().getStickerNoFreeCount());
    }

    @Test
    public void backClosesTheEditorFirstAndAddsNothing() {
        textView.addText();
        textView.editText.setText("Hello");

        // The first back only closes the editor and reports it handled the press. No result bitmap
        // exists afterwards. A second back returns false because nothing is left to close.
        assertTrue(textView.onBackPressed());
        assertNull(textView.editor);
        assertNull(stickerCanvas.getResultBitmap());
        assertFalse(textView.onBackPressed());
    }
}
