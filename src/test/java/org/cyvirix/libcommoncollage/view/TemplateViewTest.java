/*
 * Renders a two-photo template into bitmaps with native graphics and reads single pixels to check
 * cell layout, the inner border, and mirror and rotate on one photo. setUp sets a 200x100 template
 * before handing over the photos. pixel() renders a fresh 400-wide collage on every call, so each
 * assert sees the view's current state.
 */
package org.cyvirix.libcommoncollage.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.Arrays;
import java.util.List;

import org.cyvirix.libcommoncollage.widget.template.TemplateManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateViewTest {

	private TemplateView view;
	/**
	 * The listener sets this field, and pixel() reads it right after createCollageBitmap, so the
	 * callback must run before that call returns.
	 */
	private Bitmap rendered;

	/** A square photo with red, green, blue and yellow quarters (top left, top right, bottom left, bottom right). */
	private static Bitmap quarters() {
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 40; y++)
			for (int x = 0; x < 40; x++)
				b.setPixel(x, y, y < 20 ? (x < 20 ? Color.RED : Color.GREEN) : (x < 20 ? Color.BLUE : Color.YELLOW));
		return b;
	}

	@Before
	public void setUp() {
		view = new TemplateView(RuntimeEnvironment.getApplication());
		Bitmap gray = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		gray.eraseColor(Color.GRAY);
		List<Bitmap> photos = Arrays.asList(quarters(), gray);
		// The template is laid out at 200x100; rendering at width 400 gives 400x200, a scale of 2.
		view.setTemplate(new TemplateManager(RuntimeEnvironment.getApplication(), 2).getRes(0), 200, 100);
		view.setBitmapList(photos);
		view.setBitmaps(photos, true);
	}

	private int pixel(int x, int y) {
		view.createCollageBitmap(400, new TemplateView.OnBitmapCreatedListener() {
			@Override
			public void onBitmapCreated(Bitmap bitmap) {
				rendered = bitmap;
			}
		});
		return rendered.getPixel(x, y);
	}

	private void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Sends a down and an up at the same point 50ms apart. The mirror and rotate asserts below
		// show that a tap at (50,50) selects the quarters photo.
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void twoPhotosFillTheirCellsAndTheInnerBorderWidensTheGap() {
		// The red top-left quarter shows at (60,60) and the gray photo fills (300,100). Yellow,
		// the bottom-right quarter, reaches (180,150) at the inner edge of its cell.
		assertEquals(Color.RED, pixel(60, 60));
		assertEquals(Color.GRAY, pixel(300, 100));
		assertEquals(400, rendered.getWidth());
		assertEquals(200, rendered.getHeight());
		assertEquals(Color.YELLOW, pixel(180, 150));

		// With the wider inner border, both (180,150) and (220,150) turn white, so the gap now
		// covers at least x 180..220. The gray cell still holds (300,100).
		view.setBorderWidth(20, 40, -1);
		assertEquals(Color.WHITE, pixel(180, 150));
		assertEquals(Color.WHITE, pixel(220, 150));
		assertEquals(Color.GRAY, pixel(300, 100));
	}

	@Test
	public void mirrorAndRotateChangeOnlyTheSelectedPhoto() {
		tap(50, 50);
		// mirror(-180) swaps left and right, so (60,60) turns green and (150,60) red. mirror(0)
		// then brings yellow to (60,60), the original bottom-right, as a half turn of the photo
		// would.
		view.mirror(-180);
		assertEquals(Color.GREEN, pixel(60, 60));
		assertEquals(Color.RED, pixel(150, 60));
		view.mirror(0);
		assertEquals(Color.YELLOW, pixel(60, 60));
		// From the half-turned photo (yellow, blue over green, red), rotate(90) turns it a quarter
		// clockwise. Green moves to the top-left at (60,60) and red to the bottom-left at
		// (60,150), while the gray photo is unchanged.
		view.rotate(90);
		assertEquals(Color.GREEN, pixel(60, 60));
		assertEquals(Color.RED, pixel(60, 150));
		assertEquals(Color.GRAY, pixel(300, 100));
	}
}
