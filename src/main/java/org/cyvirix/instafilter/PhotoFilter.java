/*
 * Applies a filter by drawing the photo onto a new ARGB_8888 bitmap through a
 * ColorMatrixColorFilter. matrix() builds a colour matrix for each kind, and apply() uses it for
 * everything except ORIGINAL. The source photo is never modified, and the caller owns the returned
 * bitmap.
 */
package org.cyvirix.instafilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/** CPU photo filters: each kind is a colour matrix the photo is drawn through. */
public class PhotoFilter {

    /** Returns a filtered copy of the photo; ORIGINAL returns an equal copy. */
    public static Bitmap apply(Context context, Bitmap photo, FilterKind kind) {
        if (kind == FilterKind.ORIGINAL) {
            // Even ORIGINAL returns a new mutable bitmap, so callers can always recycle the result
            // and the source separately.
            return photo.copy(Bitmap.Config.ARGB_8888, true);
        }
        // The output has the same size as the photo, and the filtered pixels fill it from the
        // origin at full size.
        Bitmap result = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix(kind)));
        new Canvas(result).drawBitmap(photo, 0, 0, paint);
        return result;
    }

    private static ColorMatrix matrix(FilterKind kind) {
        ColorMatrix m = new ColorMatrix();
        switch (kind) {
            case GREY:
                m.setSaturation(0f);
                break;
            case SEPIA:
                // The photo is greyed first, and postConcat then adds the tint after the grey: a
                // grey of 100 becomes red 140, green 115 and blue 75.
                m.setSaturation(0f);
                m.postConcat(new ColorMatrix(new float[]{
                        1, 0, 0, 0, 40,
                        0, 1, 0, 0, 15,
                        0, 0, 1, 0, -25,
                        0, 0, 0, 1, 0}));
                break;
            case WARM:
                // These offsets are on the 0–255 channel scale: a pixel of (100, 100, 100) becomes
                // (125, 108, 75), and results are clamped to that range.
                m.set(new float[]{
                        1, 0, 0, 0, 25,
                        0, 1, 0, 0, 8,
                        0, 0, 1, 0, -25,
                        0, 0, 0, 1, 0});
                break;
            case COOL:
                m.set(new float[]{
                        1, 0, 0, 0, -25,
                        0, 1, 0, 0, 0,
                        0, 0, 1, 0, 25,
                        0, 0, 0, 1, 0});
                break;
            case VIVID:
                // A saturation above 1 moves colours further from grey, which strengthens them.
                m.setSaturation(1.6f);
                break;
            default:
                break;
        }
        return m;
    }
}
