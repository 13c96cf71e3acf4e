/*
 * Draws a horizontal progress bar with its percentage label sitting between the filled part and
 * the remaining track. init zeroes the progress and builds the paints through the base class.
 * onSizeChanged stores the drawable size minus padding. onDraw renders from that size and the
 * current progress on every pass.
 */
package com.mirino.collagemaker.material.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

public class LineProgress extends BaseProgressView {
    /**
     * Allocated once in init and refilled on every draw, so drawing creates no new bounds object.
     */
    private RectF progressBounds;

    public LineProgress(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LineProgress(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        this.context = context;
        this.progress = 0;
        initDefaults();
        initPaints();
        initTextPaint();
        this.progressBounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each measure pass resets the padding to the inherited start padding on the left and zero
        // on the other sides. The drawing code reads it back through getPaddingLeft and
        // getPaddingRight.
        setPadding(this.startPadding, 0, 0, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float horizontalPadding = getPaddingLeft() + getPaddingRight();
        float verticalPadding = getPaddingTop() + getPaddingBottom();
        this.viewWidth = (int) (w - horizontalPadding);
        this.viewHeight = (int) (h - verticalPadding);
        // Reports the padding-reduced size as the measured size; viewWidth and viewHeight are what
        // drawProgress lays out against.
        setMeasuredDimension(this.viewWidth, this.viewHeight);
    }

    private void drawProgress(Canvas canvas) {
        int centerY = this.viewHeight / 2;
        Rect rect = new Rect();
        String label = this.progress + "%";
        this.textPaint.getTextBounds(label, 0, label.length(), rect);
        // room left free for the percentage label between the two bars
        float labelGap = this.textPaint.measureText(label) + 40.0f + label.length();
        // Example: width 500 and a label "50%" measuring 30 give a gap of 30 + 40 + 3 = 73. With a
        // maximum of 100 the fill then ends at (500 - 73) * 50 / 100 = 213.5, cut to 213.
        int progressEnd = (int) ((this.viewWidth - labelGap) * this.progress / this.maxProgress);
        this.progressBounds.left = getPaddingLeft();
        // Top and bottom are both centerY, so the rectangle has zero height; what appears depends
        // on the progress paint's settings.
        this.progressBounds.top = centerY;
        this.progressBounds.right = progressEnd;
        this.progressBounds.bottom = centerY;
        // The filled part is drawn only once progress exceeds 2.
        if (this.progress > 2) {
            canvas.drawRect(this.progressBounds, this.progressPaint);
        }
        // At full progress the track is skipped entirely.
        if (this.progress < this.maxProgress) {
            // The track starts at the filled end plus the label gap, so it resumes after the
            // label.
            canvas.drawRect(progressBounds.right + labelGap, centerY, this.viewWidth - getPaddingRight(), centerY, this.trackPaint);
        }
        // The label starts 10 pixels past the end of the fill, with textOffsetY added to centerY
        // for its baseline.
        canvas.drawText(label, progressEnd + 10, centerY + this.textOffsetY, this.textPaint);
    }

    @Override
    protected void initDefaults() {
        super.initDefaults();
    }

    @Override
    protected void initPaints() {
        super.initPaints();
    }

    @Override
    protected void initTextPaint() {
        super.initTextPaint();
    }
}
