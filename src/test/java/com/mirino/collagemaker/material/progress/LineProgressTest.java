/*
 * Renders LineProgress into a 500x40 bitmap under native graphics and checks the pixels. It
 * expects a bar in progressPaint's colour from the left, the percent label after it, and the track
 * in trackPaint's colour beyond. draw sets the progress, then measures, lays out and draws the
 * view in that order, so the sizes are known before painting. inked reports whether any pixel in a
 * column range is not fully transparent.
 */
package com.mirino.collagemaker.material.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LineProgressTest {
    private final LineProgress view = new LineProgress(RuntimeEnvironment.getApplication(), null);

    private Bitmap draw(int progress) {
        view.setProgress(progress);
        view.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 500, 40);
        Bitmap bitmap = Bitmap.createBitmap(500, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean inked(Bitmap bitmap, int fromX, int toX) {
        for (int x = fromX; x < toX; x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void halfwayFillsTheBarThenDrawsTheLabelAndTheTrack() {
        Bitmap bitmap = draw(50);
        // viewWidth comes out 20 less than the 500 the view is laid out at.
        assertEquals(480, view.viewWidth);
        float label = view.textPaint.measureText("50%");
        // (viewWidth - label gap) * progress / maxProgress
        int end = (int) ((480 - (label + 40 + 3)) * 50 / 100);

        int bar = view.progressPaint.getColor();
        assertEquals(bar, bitmap.getPixel(25, 20));
        assertEquals(bar, bitmap.getPixel(end - 1, 20));
        // The label is expected 10 pixels after the bar's end, for its measured width, with a
        // blank strip from end + 4 to end + 10 before it.
        assertTrue("the label stands after the bar", inked(bitmap, end + 10, (int) (end + 10 + label)));
        assertTrue("nothing between the bar and the label", !inked(bitmap, end + 4, end + 10));
        // x = 470 lies past the label at 50%, where only the track is drawn.
        assertEquals(view.trackPaint.getColor(), bitmap.getPixel(470, 20));
    }

    @Test
    public void fullProgressDrawsNoTrack() {
        Bitmap bitmap = draw(100);
        // At 100% the gap is 44 rather than 43, so the bar ends at 480 - (label + 44), and
        // everything right of the label must stay transparent.
        int end = (int) (480 - (view.textPaint.measureText("100%") + 40 + 4));
        assertEquals(view.progressPaint.getColor(), bitmap.getPixel(end - 1, 20));
        assertTrue(!inked(bitmap, (int) (end + 10 + view.textPaint.measureText("100%")) + 1, 500));
    }
}
