/*
 * Tests the HEART sticker group from StickerLibrary and the new-sticker bar under Robolectric. The
 * group gets a context and is loaded before its count, names and per-name bitmap loads are
 * checked. The bar is driven through its grid and OK button to show how the sticker limit caps a
 * choice. The load asserts read the listener's result right after loadImageBitmap, so they pass
 * only if the callback runs before that call returns.
 */
package org.cyvirix.lib.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;

import com.mirino.libsticker.sticker.StickerNewBarView;

import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerGroupTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every test builds a fresh library and group here, and setContext always comes before
     * loadStickers.
     */
    private org.cyvirix.lib.sticker.d.b.StickerGroupManager heartGroup() {
        org.cyvirix.lib.sticker.d.b.StickerGroupManager group = new org.cyvirix.lib.sticker.b.StickerLibrary(app).getGroup(org.cyvirix.lib.sticker.b.StickerLibrary.StickerType.HEART);
        group.setContext(app);
        group.loadStickers();
        return group;
    }

    @Test
    public void groupListsItsStickersAndLoadsOneByName() {
        org.cyvirix.lib.sticker.d.b.StickerGroupManager group = heartGroup();
        assertEquals(3, group.getCount());
        assertEquals("heart1", group.getRes(0).getName());
        final List<Bitmap> loaded = new ArrayList<Bitmap>();
        group.getSticker("heart2").loadImageBitmap(app, new ImageResource.OnImageLoadListener() {
            @Override
            public void onImageLoadFail() {
            }

            @Override
            public void onImageLoadFinish(Bitmap bitmap) {
                loaded.add(bitmap);
            }
        });
        // Exactly one finish callback is required, so a missing call or a second call both fail
        // here.
        assertEquals(1, loaded.size());
        assertNotNull(loaded.get(0));
    }

    @Test
    public void unknownStickerNameReportsFailure() {
        // The flag is an array because the anonymous listener can only capture effectively final
        // locals, yet it still needs to set a value the test reads afterwards.
        final boolean[] failed = new boolean[1];
        heartGroup().getSticker("nosuchsticker").loadImageBitmap(app, new ImageResource.OnImageLoadListener() {
            @Override
            public void onImageLoadFail() {
                failed[0] = true;
            }

            @Override
            public void onImageLoadFinish(Bitmap bitmap) {
            }
        });
        assertTrue(failed[0]);
    }

    @Test
    public void barChoosesOnlyAsManyAsTheLimitLeaves() {
        StickerNewBarView bar = new StickerNewBarView(app);
        // This leaves room for two stickers below MAX_STICKERS. Of the three grid clicks below,
        // the third is refused with a toast, and only the first two reach onStickersChosen.
        bar.setCurStickerCount(StickerNewBarView.MAX_STICKERS - 2);
        final List<ResourceItem> chosen = new ArrayList<ResourceItem>();
        bar.setOnStickerNewChooseListener(new StickerNewBarView.StickerChooseListener() {
            @Override
            public void onChooseCancelled() {
            }

            @Override
            public void onStickersChosen(List<ResourceItem> resources) {
                chosen.addAll(resources);
            }
        });
        // The grid is found as the bar's second child by position, so reordering the bar's
        // children breaks this cast.
        GridView grid = (GridView) bar.getChildAt(1);
        for (int i = 0; i < 3; i++) {
            // The click passes a null view, and both the position and the id are i.
            grid.performItemClick(null, i, i);
        }
        assertNotNull(ShadowToast.getLatestToast());
        ArrayList<View> ok = new ArrayList<View>();
        // The confirm button is found by its visible text, so the test depends on the label being
        // exactly OK.
        bar.findViewsWithText(ok, "OK", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        assertEquals(2, chosen.size());
        // Chosen items keep click order, so the first is grid item 0, named emoji1.
        assertEquals("emoji1", chosen.get(0).getName());
    }
}
