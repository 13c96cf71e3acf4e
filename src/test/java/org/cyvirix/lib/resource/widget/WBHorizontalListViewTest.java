/*
 * Checks WBHorizontalListView scrolling and tapping with ten 100 px cells in a 300 px wide, 80 px
 * tall list. The content is 1000 px wide, so the furthest scroll is 1000 - 300 = 700. showList
 * sets the adapter and click listener, attaches the list and idles the looper so children are laid
 * out. Tests scroll with scrollToX, idle again so the scroll takes effect, then read getScrollX or
 * tap.
 */
package org.cyvirix.lib.resource.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WBHorizontalListViewTest {

    /**
     * -1 means no click yet. The listener overwrites it with the tapped position.
     */
    private int clicked = -1;

    /** Ten 100 px wide cells in a 300 px wide list. */
    private WBHorizontalListView showList() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        WBHorizontalListView list = new WBHorizontalListView(activity, null);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Every cell gets the same fixed 100 px width, so the cell under a point is its
                // content x divided by 100.
                view.setLayoutParams(new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT));
                return view;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked = position;
            }
        });
        activity.setContentView(list, new FrameLayout.LayoutParams(300, 80));
        ShadowLooper.idleMainLooper();
        return list;
    }

    private void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 10 ms apart, form a tap. y = 40 is the middle of the
        // 80 px height.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, 40, 0));
    }

    @Test
    public void scrollToXStaysWithinTheContent() {
        WBHorizontalListView list = showList();

        list.scrollToX(250);
        ShadowLooper.idleMainLooper();
        // 250 lies inside 0 to 700, so it is kept as given.
        assertEquals(250, list.getScrollX());

        list.scrollToX(5000);
        ShadowLooper.idleMainLooper();
        // 5000 is past the end and is clamped to 700.
        assertEquals(700, list.getScrollX());

        list.scrollToX(-200);
        ShadowLooper.idleMainLooper();
        // A negative target is clamped to 0.
        assertEquals(0, list.getScrollX());
    }

    @Test
    public void tapReportsTheItemUnderItAfterScrolling() {
        WBHorizontalListView list = showList();
        list.scrollToX(250);
        ShadowLooper.idleMainLooper();

        tap(list, 120);

        // With the list scrolled by 250, a tap at x = 120 hits content x 370. That is inside cell
        // 3, which spans 300 to 399.
        assertEquals(3, clicked);
    }
}
