/*
 * Renders a 200 by 200 FreeView with native graphics and samples pixels to check how it places
 * photos and draws backgrounds. setUp builds a bare activity, creates the view with no attributes,
 * and measures and lays it out at exactly 200 px, so test coordinates map straight onto the view.
 * Each photo is one solid colour, so a single sampled pixel shows which photo covers that point.
 * FreeTestUtil.render draws the view into a bitmap for those checks.
 */
package com.mirino.libfreecollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.mirino.libfreecollage.model.BgItem;
import com.mirino.libfreecollage.res.bg.manager.BgItemManager;
import com.mirino.libfreecollage.view.FreeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeViewTest {

    private Activity activity;
    private FreeView view;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new FreeView(activity, null);
        // EXACTLY pins both sides to 200 px. Without the measure and layout calls the view would
        // have no size to draw into.
        int size = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 200, 200);
    }

    private static Bitmap photo(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Filling the whole bitmap with one colour means any point the photo covers reads as that
        // colour, whatever part of the photo lands there.
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void composeIndexPlacesBothPhotosDifferently() {
        // With the default compose index the two photos sit side by side. Red covers (50,100) in
        // the left half and blue covers (150,100) in the right half.
        view.setImages(Arrays.asList(photo(Color.RED), photo(Color.BLUE)), new ArrayList<Uri>());
        view.layoutImages(200, 200);
        Bitmap grid = FreeTestUtil.render(view);
        assertTrue(FreeTestUtil.near(grid.getPixel(50, 100), Color.RED));
        assertTrue(FreeTestUtil.near(grid.getPixel(150, 100), Color.BLUE));

        // After the index changes, the test runs resetCompose and then layoutImages at the view
        // size, so the new arrangement is rebuilt before rendering.
        view.setComposeIndex(4);
        view.resetCompose();
        view.layoutImages(200, 200);
        Bitmap column = FreeTestUtil.render(view);
        assertTrue(FreeTestUtil.near(column.getPixel(100, 50), Color.RED));
        assertTrue(FreeTestUtil.near(column.getPixel(100, 150), Color.BLUE));
        // The left-middle point that was red is no longer red, so the photos really moved to a
        // stacked column rather than the old arrangement being drawn again.
        assertFalse(FreeTestUtil.near(column.getPixel(50, 100), Color.RED));
    }

    @Test
    public void backgroundTakesTheModesAspectAndForegroundComesAndGoes() {
        // The item at position 3 gives a square bitmap in the plain mode and a 4:5 width-to-height
        // bitmap in the tall mode. For example, 400 by 500 passes because 400*5 == 500*4.
        BgItem item = new BgItemManager(activity, 19).getBgItems().get(3);
        Bitmap square = item.getBgBitmap(false);
        Bitmap tall = item.getBgBitmap(true);
        assertEquals(square.getWidth(), square.getHeight());
        assertEquals(tall.getWidth() * 5, tall.getHeight() * 4);

        view.setBgItem(item, FreeView.BgMode.BG_11);
        // The centre pixel must equal the corner of the bitmap the mode selects. This shows that
        // setBgItem draws the square or the tall version depending on BgMode.
        assertEquals(square.getPixel(0, 0), FreeTestUtil.render(view).getPixel(100, 100));
        view.setBgItem(item, FreeView.BgMode.BG_54);
        assertEquals(tall.getPixel(0, 0), FreeTestUtil.render(view).getPixel(100, 100));

        // With a foreground, the point 3 px from the left edge is white like a frame border, while
        // the centre still shows the background. Switching to BG_NOFG removes that border, so the
        // background shows at the edge again.
        view.setBgForeground(item, 200, 200, FreeView.BgMode.BG_54);
        Bitmap framed = FreeTestUtil.render(view);
        assertEquals(Color.WHITE, framed.getPixel(3, 100));
        assertEquals(tall.getPixel(0, 0), framed.getPixel(100, 100));
        view.setBgForeground(item, 200, 200, FreeView.BgMode.BG_NOFG);
        assertEquals(tall.getPixel(0, 0), FreeTestUtil.render(view).getPixel(3, 100));
    }
}
