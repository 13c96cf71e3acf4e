/*
 * Checks that ScaleBarView, given a ratio whose height would pass the free height, keeps the
 * height at that limit and derives the width from it. It also checks that the result reaches the
 * TemplateView's layout params, its templateWidth and the collage height in CollageSettings.
 */
package com.mirino.libbecommoncollage.widget.scale;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.mirino.libbecommoncollage.CollageSettings;

import org.cyvirix.libcommoncollage.view.TemplateView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScaleBarViewTest {

	@Test
	public void aScaleTallerThanTheFreeHeightPinsTheHeight() {
		TemplateView templateView = new TemplateView(RuntimeEnvironment.getApplication());
		// The view is placed in a FrameLayout first so it carries FrameLayout.LayoutParams for
		// applyScale to change.
		new FrameLayout(RuntimeEnvironment.getApplication()).addView(templateView, new FrameLayout.LayoutParams(1000, 1000));

		// At width 1000, a 16/9 ratio would need about 1778 in height, over the 1200 available, so
		// the height stays 1200 and the width becomes 1200 * 9 / 16 = 675.
		new ScaleBarView(RuntimeEnvironment.getApplication()).setup(templateView, 1200, 1000).applyScale(16 / 9.0f);

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) templateView.getLayoutParams();
		assertEquals(675, params.width);
		assertEquals(1200, params.height);
		assertEquals(675, templateView.templateWidth);
		assertEquals(1200, CollageSettings.getCollageHeight());
	}
}
