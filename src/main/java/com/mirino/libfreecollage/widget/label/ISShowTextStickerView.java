/*
 * Holds a StickerCanvasView and an optional surface rectangle and adds image stickers and rendered
 * text to that canvas view. Text is drawn into a new bitmap sized to its widest line and line
 * count, then handed over through addTextSticker. setStickerCanvasView has to come before
 * addSticker or addText, and the surface is used only to cap the text width.
 */
package com.mirino.libfreecollage.widget.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;

/** InstaTextView3's text layer: texts and stickers go onto the collage's StickerCanvasView. */
public class ISShowTextStickerView extends View {

    private StickerCanvasView stickerCanvasView;
    private RectF surface;

    public ISShowTextStickerView(Context context) {
        super(context);
    }

    public void setStickerCanvasView(StickerCanvasView stickerCanvasView) {
        this.stickerCanvasView = stickerCanvasView;
    }

    public void setSurface(RectF surface) {
        this.surface = surface;
    }

    public void addSticker(Bitmap bitmap) {
        stickerCanvasView.addSticker(bitmap);
    }

    /** Image stickers already on the picture. */
    public int getStickerNoFreeCount() {
        // With no canvas view set the count is 0.
        return stickerCanvasView == null ? 0 : stickerCanvasView.getStickerCount();
    }

    /** White outlined text, one line per line break, shrunk to fit the photo surface when set. */
    public void addText(String text, Typeface typeface) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        // 32 dp, scaled to pixels by the display density.
        paint.setTextSize(32 * getResources().getDisplayMetrics().density);
        String[] lines = text.split("\n");
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        // When the widest line exceeds 90% of the surface width, the text size is scaled by the
        // ratio, e.g. a 400 px line on a 300 px surface gives a factor of 270/400 = 0.675.
        if (surface != null && width > surface.width() * 0.9f) {
            paint.setTextSize(paint.getTextSize() * surface.width() * 0.9f / width);
            // The width is set straight to the limit rather than measured again.
            width = surface.width() * 0.9f;
        }
        // The stroke is a twelfth of the final text size and pads every side of the bitmap so the
        // outline is not cut off.
        float stroke = paint.getTextSize() / 12;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width + 2 * stroke),
                (int) Math.ceil(lineHeight * lines.length + 2 * stroke), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            // The ascent is negative, so subtracting it puts the first baseline below the top
            // padding; each later line steps down one line height.
            float y = stroke - metrics.ascent + i * lineHeight;
            // The black outline is drawn first and the white fill over it, so the fill covers the
            // inner half of the stroke.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(Color.BLACK);
            canvas.drawText(lines[i], stroke, y, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawText(lines[i], stroke, y, paint);
        }
        stickerCanvasView.addTextSticker(bitmap);
    }
}
