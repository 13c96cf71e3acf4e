package com.mirino.collagemaker.material.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Horizontal bar that leaves a gap after the filled part for the percentage label, then draws the
 * unfilled track after that gap.
 */
public class LineProgress extends BaseProgressView {
    private RectF progressBounds;

    public LineProgress(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LineProgress(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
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
    protected void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        // Runs on every measure pass. It forces the left padding to startPadding and the other
        // three sides to 0, and onSizeChanged subtracts this padding.
        setPadding(this.startPadding, 0, 0, 0);
    }

    @Override
    protected void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        float paddingLeft = (float) (getPaddingLeft() + getPaddingRight());
        float paddingTop = (float) (getPaddingTop() + getPaddingBottom());
        // Drawable size excludes padding. For example, a width of 500 with startPadding 20 gives
        // viewWidth 480.
        this.viewWidth = (int) (((float) i) - paddingLeft);
        this.viewHeight = (int) (((float) i2) - paddingTop);
        setMeasuredDimension(this.viewWidth, this.viewHeight);
    }

    private void drawProgress(Canvas canvas) {
        int i = this.viewHeight / 2;
        Rect rect = new Rect();
        String str = this.progress + "%";
        this.textPaint.getTextBounds(str, 0, str.length(), rect);
        // room left free for the percentage label between the two bars
        float measureText = ((float) this.textPaint.measureText(str)) + 40.0f + ((float) str.length());
        // Filled end x = (viewWidth - gap) * progress / maxProgress. For example, 480 wide, gap
        // 100, progress 50 of 100 gives 190.
        int paddingLeft = (int) (((((float) this.viewWidth) - measureText) * ((float) this.progress)) / ((float) this.maxProgress));
        this.progressBounds.left = (float) getPaddingLeft();
        // Top and bottom are both the vertical centre, so both rectangles have zero height.
        this.progressBounds.top = (float) i;
        this.progressBounds.right = (float) paddingLeft;
        this.progressBounds.bottom = (float) i;
        // Progress of 2 or less draws no filled part, only the label.
        if (this.progress > 2) {
            canvas.drawRect(this.progressBounds, this.progressPaint);
        }
        // At maxProgress the track is skipped.
        if (this.progress < this.maxProgress) {
            // The track starts at the filled end plus the label gap, so it resumes after the
            // label.
            canvas.drawRect(progressBounds.right + measureText, (float) i, (float) (this.viewWidth - getPaddingRight()), (float) i, this.trackPaint);
        }
        // The label sits 10px right of the filled end.
        canvas.drawText(str, (float) (paddingLeft + 10), ((float) i) + this.textOffsetY, this.textPaint);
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
