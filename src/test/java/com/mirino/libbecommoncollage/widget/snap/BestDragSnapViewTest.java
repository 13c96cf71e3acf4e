/*
 * Tests BestDragSnapView, which holds text snaps with tag images, and the bottom bar that adds
 * them. setUp builds a started Activity and a snap view laid out at 300x600, and layout runs again
 * after each snap is added. The tests cover drawing into a canvas twice the view's size, and the
 * tap sequence that selects a snap and then takes it off for editing. They also cover that
 * committing tag text adds a snap only when the text is not empty.
 */
package com.mirino.libbecommoncollage.widget.snap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mirino.libbecommoncollage.widget.collage.BestViewTemplateBottomBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BestDragSnapViewTest {

    private Activity activity;
    private BestDragSnapView snapView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        snapView = new BestDragSnapView(activity, null);
        layout();
    }

    private void layout() {
        snapView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        snapView.layout(0, 0, 300, 600);
    }

    private void addTaggedSnap() {
        // Tag 1 from the store is turned into a SnapTag with its image, and the snap carries the
        // text Hi.
        SnapTag tag = SnapTagUtils.loadTag(SnapTagStore.getInstance(activity).getTag(1), activity);
        snapView.addSnap(new SpannableStringBuilder("Hi"), tag);
        // A child added after layout has no size until the next pass, so without it neither
        // drawing nor taps would find the snap.
        layout();
    }

    @Test
    public void snapWithTagIsDrawnIntoALargerCanvas() {
        addTaggedSnap();
        // 600x1200 doubles the 300x600 view, so drawToCanvas must scale the snaps by 2.
        Bitmap out = Bitmap.createBitmap(600, 1200, Bitmap.Config.ARGB_8888);
        snapView.drawToCanvas(new Canvas(out));

        // the tag image is 100px high in the middle of the view, 200px in the doubled canvas
        int tagPixel = out.getPixel(20, 520);
        // At y = 520 a strongly red, nearly blue-free, visible pixel marks the tag image, while y
        // = 100 lies above all snaps and must stay fully transparent.
        assertTrue(Color.red(tagPixel) > 200 && Color.blue(tagPixel) < 60 && Color.alpha(tagPixel) > 0);
        assertEquals(0, Color.alpha(out.getPixel(20, 100)));
    }

    private void tap(float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at x = 50 count as one tap on whatever lies at y.
        snapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        snapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, y, 0));
    }

    @Test
    public void tapSelectsASnapAndASecondTapTakesItOffForEditing() {
        addTaggedSnap();
        final List<String> events = new ArrayList<String>();
        snapView.setOnSnapListener(new BestDragSnapView.SnapListener() {
            @Override
            public void onSnapChanged(BestSnapMainLayout snap) {
                // Each event records the selection and edit state seen at the moment of the
                // callback, then the snap's text.
                events.add((snapView.isSelectedSnap(snap) ? "selected" : "")
                        + (snapView.isEditRequested(snap) ? "+edit " : " ") + snap.textView.getText());
            }

            @Override
            public void onSnapDismiss() {
                events.add("dismiss");
            }
        });
        // The first tap selects the snap, which stays a child; the second removes it for editing;
        // the third lands on an empty view and adds no event.
        tap(300);
        assertEquals(1, snapView.getChildCount());
        tap(300);
        assertEquals(0, snapView.getChildCount());
        tap(300);
        assertEquals("[selected Hi, selected+edit Hi]", events.toString());
    }

    @Test
    public void bottomBarCommitsTagTextAsASnapButEmptyTextAsNone() {
        BestKeyboardLayout keyboard = new BestKeyboardLayout(activity, null);
        EditText tagText = new EditText(activity);
        ImageView tagImage = new ImageView(activity);
        keyboard.addView(tagText);
        keyboard.addView(tagImage);
        BestViewTemplateBottomBar bar = new BestViewTemplateBottomBar(activity);
        // The bar is wired to a fresh container, the keyboard, the snap view and the tag's text
        // and image views, and setDefaultTag runs before any commit.
        bar.bindSnapViews(new FrameLayout(activity), keyboard, snapView, tagText, tagImage, new ImageView(activity));
        bar.setDefaultTag();

        // With the text still empty the commit adds nothing; after Hello is set, the same call
        // adds one snap.
        bar.commitTagText();
        assertEquals(0, snapView.getChildCount());
        tagText.setText("Hello");
        bar.commitTagText();
        assertEquals(1, snapView.getChildCount());
    }
}
