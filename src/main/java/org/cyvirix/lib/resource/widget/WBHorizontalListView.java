/*
 * Lays out one view per adapter item side by side, each at its measured width, and scrolls the row
 * with scrollTo. A GestureDetector handles drag, fling and tap. Flings run through a Scroller that
 * computeScroll advances, and a tap is mapped to a child and fires the AdapterView item click.
 * Children are created only in onMeasure, when their number differs from the adapter's; any data
 * change empties the row so that the next layout rebuilds it. Every scroll offset is clamped to
 * the range 0 to contentWidth minus the view width.
 */
package org.cyvirix.lib.resource.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/** A horizontal row of an adapter's views that scrolls, flings and reports item clicks. */
public class WBHorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private int contentWidth;
	/**
	 * Integer.MIN_VALUE means no offset is requested; onLayout applies a request once and then
	 * resets it.
	 */
	private int pendingX = Integer.MIN_VALUE;
	private final Scroller scroller;
	private final GestureDetector detector;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// reset removes all children, so the next onMeasure recreates them even when the item
			// count is unchanged.
			reset();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public WBHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling so that a touch holds the row. Returning true lets the
				// detector receive the rest of the gesture.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous x minus the current x, so dragging left moves the
				// content further right.
				scrollTo(clamp(getScrollX() + (int) distanceX), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because a leftward swipe must increase the scroll
				// offset; the range 0..maxScroll bounds where the fling can end.
				scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Children sit in content coordinates, so the scroll offset converts the touch x
				// into them. Child i is adapter position i because children are added in order.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		// A new adapter always starts at the left edge.
		scrollTo(0, 0);
		reset();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** Scrolls so that the offset x is at the left edge, kept within the content. */
	public void scrollToX(int x) {
		pendingX = x;
		requestLayout();
	}

	private void reset() {
		removeAllViewsInLayout();
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are rebuilt only when the counts differ; each is a fresh view from getView,
		// with no recycling.
		if (adapter != null && getChildCount() != adapter.getCount()) {
			removeAllViewsInLayout();
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				if (lp == null)
					lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				addViewInLayout(child, -1, lp, true);
			}
		}
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// A fixed width in the layout params is used exactly; otherwise the child picks its
			// own width.
			int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(widthSpec, getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// The row takes the width its parent offers and is as tall as its tallest child.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// The sum of all child widths, which maxScroll uses.
		contentWidth = x;
		if (pendingX != Integer.MIN_VALUE) {
			scrollTo(clamp(pendingX), 0);
			pendingX = Integer.MIN_VALUE;
		} else {
			// Re-clamps the offset after content or size changes, so it never passes the new end.
			scrollTo(clamp(getScrollX()), 0);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// Children get the event first. The detector then sees it too, and the event counts as
		// handled if either of them handled it.
		return detector.onTouchEvent(ev) || handled;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(clamp(scroller.getCurrX()), 0);
			postInvalidateOnAnimation();
		}
	}

	private int maxScroll() {
		// With 900 px of content in a 600 px view the offset can reach 300; content narrower than
		// the view gives 0.
		return Math.max(0, contentWidth - getWidth());
	}

	private int clamp(int x) {
		return Math.max(0, Math.min(x, maxScroll()));
	}
}
