/*
 * Holds the progress value and the paints shared by progress bars. Subclasses fill in init and
 * call the helper initializers they need, and setProgress redraws the view.
 */
package com.mirino.collagemaker.material.progress;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the progress views: the progress state, the paints and the init hooks a bar overrides.
 * The bars draw zero-height rectangles, so the bar paints stroke.
 */
public class BaseProgressView extends View implements ProgressListener {
    protected Context context;
    protected int progress;
    protected int maxProgress;
    protected int startPadding;
    protected int viewWidth;
    protected int viewHeight;
    protected Paint textPaint;
    protected Paint progressPaint;
    protected Paint trackPaint;
    protected float textOffsetY;

    public BaseProgressView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public BaseProgressView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    /**
     * Called from both constructors, so it runs before any subclass field initializer; the default
     * does nothing, which leaves maxProgress at 0 and the paints null until a subclass calls the
     * helpers.
     */
    protected void init(Context context) {
    }

    protected void initDefaults() {
        this.maxProgress = 100;
        this.startPadding = 20;
    }

    protected void initPaints() {
        this.progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.progressPaint.setStyle(Paint.Style.STROKE);
        // Stroke widths and text size are raw pixels, not scaled for screen density.
        this.progressPaint.setStrokeWidth(6);
        this.progressPaint.setColor(0xFF4CAF50);
        this.trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.trackPaint.setStyle(Paint.Style.STROKE);
        this.trackPaint.setStrokeWidth(2);
        this.trackPaint.setColor(0xFFBDBDBD);
    }

    protected void initTextPaint() {
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setColor(0xFF424242);
        this.textPaint.setTextSize(24);
        // With an ascent of -22 and a descent of 6, the offset is 8, which shifts the baseline
        // down so the text's middle sits on the target y.
        Paint.FontMetrics metrics = this.textPaint.getFontMetrics();
        // baseline offset that centres the label on the bar
        this.textOffsetY = -(metrics.ascent + metrics.descent) / 2;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
        // The value is stored as given, with no clamping to maxProgress, and invalidate schedules
        // the redraw.
        invalidate();
    }

    @Override
    public void reset() {
        setProgress(0);
    }
}
