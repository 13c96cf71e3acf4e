/*
 * Checks through rendered pixels that choosing a border in FrameBarView draws it on the
 * TemplateView and that item 0 removes it again. It also checks the spacing and frame index each
 * choice stores in CollageSettings. edgePixel renders a 200-pixel collage and samples x = 2, y =
 * 100 near the left edge. It relies on createCollageBitmap calling the listener before returning,
 * since rendered is read right after.
 */
package com.mirino.libbecommoncollage.widget.frame;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.mirino.libbecommoncollage.CollageSettings;

import java.util.Collections;
import java.util.List;

import org.cyvirix.libcommoncollage.view.TemplateView;
import org.cyvirix.libcommoncollage.widget.template.TemplateManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameBarViewTest {

	private Bitmap rendered;

	private int edgePixel(TemplateView view) {
		view.createCollageBitmap(200, new TemplateView.OnBitmapCreatedListener() {
			@Override
			public void onBitmapCreated(Bitmap bitmap) {
				rendered = bitmap;
			}
		});
		return rendered.getPixel(2, 100);
	}

	@Test
	public void aBorderDrawsItsEdgesAndOriClearsIt() {
		TemplateView view = new TemplateView(RuntimeEnvironment.getApplication());
		Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GRAY);
		List<Bitmap> photos = Collections.singletonList(photo);
		// A one-cell template at 200x200 holding a single grey photo, so a non-grey colour at the
		// sampled edge comes from the frame or spacing.
		view.setTemplate(new TemplateManager(RuntimeEnvironment.getApplication(), 1).getRes(0), 200, 200);
		view.setBitmapList(photos);
		view.setBitmaps(photos, true);
		FrameBarView bar = new FrameBarView(RuntimeEnvironment.getApplication()).setTemplateView(view);

		// Position 1 picks a border, which must also set the spacing to 0.
		bar.onItemClick(null, null, 1, 1);
		// border1's left edge placeholder
		assertEquals(Color.rgb(229, 57, 53), edgePixel(view));
		assertEquals("a border drops the inner border", 0f, CollageSettings.getSpacing(), 0f);

		// Position 0 must clear the border, leaving a white edge, and restore spacing 1 and frame
		// index 0.
		bar.onItemClick(null, null, 0, 0);
		assertEquals(Color.WHITE, edgePixel(view));
		assertEquals("ori keeps the inner border", 1f, CollageSettings.getSpacing(), 0f);
		assertEquals(0, CollageSettings.getFrameIndex());
	}
}
