/*
 * Applies every entry of the filter list to a 4 by 4 photo through PhotoFilter and checks the
 * centre pixel against a property of that entry's FilterKind. FilterManager supplies the entries,
 * and each FilterRes reports its kind. The second test checks that loadIconBitmap hands the
 * listener the sample icon after the grey filter, while getIconBitmap returns a bitmap that is not
 * grey.
 */
package org.cyvirix.instafilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.mirino.libbecommoncollage.widget.filter.FilterManager;

import org.cyvirix.instafilter.a.FilterRes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterTest {

    @Test
    public void eachFilterOfTheListChangesThePhotoAsItsKindSays() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Distinct channels 100 < 120 < 140 let each check see a direction. Sepia must reorder
        // them to r > g > b. Warm must raise red above 100 and lower blue below 140, and cool must
        // do the opposite. Vivid must widen the starting gap of b - r = 40.
        photo.eraseColor(Color.rgb(100, 120, 140));
        FilterManager manager = FilterManager.getInstance(context);
        // Exactly one entry per FilterKind, so the loop covers every kind once.
        assertEquals(FilterKind.values().length, manager.getCount());
        for (int i = 0; i < manager.getCount(); i++) {
            FilterRes filter = manager.getRes(i);
            int p = PhotoFilter.apply(context, photo, filter.getFilterKind()).getPixel(2, 2);
            int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
            // A kind not named in the switch is applied but not checked.
            switch (filter.getFilterKind()) {
                case ORIGINAL:
                    assertEquals(photo.getPixel(2, 2), p);
                    break;
                case GREY:
                    assertTrue(r == g && g == b);
                    break;
                case SEPIA:
                    assertTrue(r > g && g > b);
                    break;
                case WARM:
                    assertTrue(r > 100 && b < 140);
                    break;
                case COOL:
                    assertTrue(r < 100 && b > 140);
                    break;
                case VIVID:
                    assertTrue(b - r > 40);
                    break;
            }
        }
        manager.release();
    }

    @Test
    public void filterIconIsTheSamplePhotoThroughTheFilter() {
        Context context = RuntimeEnvironment.getApplication();
        FilterRes grey = FilterManager.getInstance(context).getRes(FilterKind.GREY.ordinal());
        final Bitmap[] icon = new Bitmap[1];
        // icon[0] is read right after the call with no waiting. The test therefore needs the
        // listener to run before loadIconBitmap returns; a later callback would leave it null.
        grey.loadIconBitmap(new org.cyvirix.lib.resource.OnIconLoadListener() {
            @Override
            public void onIconLoaded(Bitmap bitmap) {
                icon[0] = bitmap;
            }
        });
        int p = icon[0].getPixel(0, 0);
        assertTrue(Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p));
        // Red and blue differ in getIconBitmap's first pixel, so that bitmap is not grey, unlike
        // the one the listener received.
        assertTrue(Color.red(grey.getIconBitmap().getPixel(0, 0)) != Color.blue(grey.getIconBitmap().getPixel(0, 0)));
    }
}
