/*
 * Draws an optional rectangular outline on top of the normal image drawing. The border is off
 * until setShowBorder(true), and its color and width come from the package-visible fields, which
 * are read again on each draw.
 */
package com.mirino.libbecommoncollage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 描述：边框图片
 */
public class BorderImageView extends ImageView {

    int strokeColor = Color.GRAY;
    float strokeWidth = 2;
    Paint borderPaint = new Paint();
    RectF borderRect = new RectF();
    boolean showBorder = false;

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so that the outline sits on top of it.
        super.onDraw(canvas);
        if (showBorder) {
            borderRect.left = 0;
            borderRect.top = 0;
            // Pulls the right and bottom edges in by the stroke width. For example, a 100 px wide
            // view with strokeWidth 2 gets right = 98, while left and top stay at 0.
            borderRect.right = getWidth() - strokeWidth;
            borderRect.bottom = getHeight() - strokeWidth;
            borderPaint.setColor(strokeColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(strokeWidth);
            canvas.drawRect(borderRect, borderPaint);
        }
    }

    /**
     * No redraw is requested here, so the change shows on the view's next draw.
     */
    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }
}
