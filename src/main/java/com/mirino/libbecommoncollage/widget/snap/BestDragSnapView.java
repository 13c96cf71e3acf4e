/*
 * Holds caption views as children that are stacked by their vertical translation. A touch picks
 * the topmost caption under the finger, and each move drags it by the change in y; the listener
 * hears of new selections and of dismissals. A still second tap on the caption that is already
 * selected calls onSnapChanged while isEditRequested is true for that caption, then removes it.
 * drawToCanvas replays the children at their dragged positions into a canvas of another width.
 */
package com.mirino.libbecommoncollage.widget.snap;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

/** The snap layer: captions dragged up and down; a tap on the selected one asks for its edit. */
public class BestDragSnapView extends FrameLayout {

    public interface SnapListener {
        void onSnapChanged(BestSnapMainLayout snapMainLayout);

        void onSnapDismiss();
    }

    private SnapListener listener;
    private BestSnapMainLayout selected;
    /**
     * Non-null only during the onSnapChanged call made from ACTION_UP, so isEditRequested answers
     * true only inside that callback, which is how the listener tells an edit request from a plain
     * selection.
     */
    private BestSnapMainLayout editRequested;
    /**
     * Whether the caption under the finger at ACTION_DOWN was already the selection; only such a
     * caption can request an edit.
     */
    private boolean wasSelected;
    /**
     * Set once the finger leaves the touch slop; a gesture with this still false counts as a tap.
     */
    private boolean moved;
    /**
     * downY is the press point for the slop test; lastY is the previous event's y, the base for
     * each move delta.
     */
    private float downY, lastY;

    public BestDragSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSnapListener(SnapListener listener) {
        this.listener = listener;
    }

    public void addSnap(CharSequence text, SnapTag tag) {
        // Before the first layout getWidth() is 0, so the screen width sizes the caption instead.
        int width = getWidth() > 0 ? getWidth() : ScreenInfoUtil.getScreenWidth(getContext());
        BestSnapMainLayout snap = new BestSnapMainLayout(getContext(), text, tag, width);
        addView(snap, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Centres the caption vertically: a view 1000 high and imageHeight 360 give translationY
        // 320.
        snap.setTranslationY((getHeight() - snap.imageHeight) / 2f);
    }

    public boolean isSelectedSnap(BestSnapMainLayout snap) {
        return snap != null && snap == selected;
    }

    public boolean isEditRequested(BestSnapMainLayout snap) {
        return snap != null && snap == editRequested;
    }

    /** Draws the captions into a canvas of another width (the saved collage), scaled to fit. */
    public void drawToCanvas(Canvas canvas) {
        // A view not yet laid out would make the scale below a division by zero.
        if (getWidth() == 0) {
            return;
        }
        // A collage saved 1280 wide from a view 640 wide gives scale 2, so captions come out twice
        // as large at twice their offsets.
        float scale = canvas.getWidth() / (float) getWidth();
        canvas.save();
        canvas.scale(scale, scale);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            canvas.save();
            // getX and getY include the drag translation, and child.draw paints at the child's own
            // origin, so the translate places each caption where it was dragged.
            canvas.translate(child.getX(), child.getY());
            child.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }

    private BestSnapMainLayout snapAt(float y) {
        // Walks from the last child, which is drawn on top; bringToFront on selection keeps the
        // selected caption first in this search.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            // Only y is compared, since captions span the full width.
            if (y >= child.getY() && y < child.getY() + child.getHeight()) {
                return (BestSnapMainLayout) child;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                BestSnapMainLayout snap = snapAt(y);
                // A touch that misses every caption drops any selection and reports it once, then
                // returns false so the rest of that gesture is not delivered here.
                if (snap == null) {
                    if (selected != null) {
                        selected = null;
                        if (listener != null) {
                            listener.onSnapDismiss();
                        }
                    }
                    return false;
                }
                wasSelected = snap == selected;
                selected = snap;
                // Raised so it is drawn above the others and found first by snapAt.
                snap.bringToFront();
                moved = false;
                downY = y;
                if (!wasSelected && listener != null) {
                    listener.onSnapChanged(snap);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    break;
                }
                // Only a move beyond the slop counts; smaller jitter still shifts the caption but
                // leaves the gesture a tap.
                if (Math.abs(y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    moved = true;
                }
                // The caption follows the finger by the change since the previous event.
                selected.setTranslationY(selected.getTranslationY() + y - lastY);
                break;
            case MotionEvent.ACTION_UP:
                // A second tap on the same caption without moving it.
                if (selected != null && wasSelected && !moved) {
                    editRequested = selected;
                    if (listener != null) {
                        listener.onSnapChanged(editRequested);
                    }
                    // The caption is removed after the callback and both references cleared, so
                    // the next touch starts with nothing selected.
                    removeView(editRequested);
                    editRequested = null;
                    selected = null;
                }
                break;
            default:
                break;
        }
        // Every handled event records its y as the base for the next move; the early return on an
        // empty press skips this.
        lastY = y;
        return true;
    }
}
