/*
 * Drives TemplateFreeCollageActivity end to end through a subclass opened by FreeTestUtil with
 * four solid-colour photos. Each test then clicks widgets or feeds an activity result, and samples
 * rendered pixels of the FreeView. SharingActivity overrides onBitmapSelected to keep the bitmap
 * handed on by the share action, so the test can inspect it. Background work is waited for by
 * idling, either for a fixed time or in a polling loop that re-renders until a pixel matches.
 */
package com.mirino.libfreecollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.mirino.libfreecollage.activity.TemplateFreeCollageActivity;
import com.mirino.libfreecollage.model.BgItem;
import com.mirino.libfreecollage.view.FreeView;

import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateFreeCollageActivityTest {

    /**
     * Public and static so Robolectric can create it as an ordinary activity class.
     */
    public static class SharingActivity extends TemplateFreeCollageActivity {
        /**
         * Stays null until the share action calls onBitmapSelected.
         */
        Bitmap shared;

        @Override
        public void onBitmapSelected(Bitmap bitmap) {
            shared = bitmap;
        }
    }

    private SharingActivity activity;
    private FreeView freeView;

    private void start() throws Exception {
        // Four photos are passed, two red then two blue. The first test still expects exactly two
        // stickers in the view afterwards.
        activity = FreeTestUtil.open(SharingActivity.class, Color.RED, Color.RED, Color.BLUE, Color.BLUE);
        freeView = (FreeView) activity.findViewById(R.id.freeView);
    }

    @Test
    public void opensWithPhotosAndHandsTheSharedCollageOn() throws Exception {
        start();
        assertEquals(2, freeView.getStickerFreeCount());
        // The Share control is found in the top bar by its label. idleFor(200) then lets the
        // posted work reach onBitmapSelected before shared is read.
        FreeTestUtil.click(activity.findViewById(R.id.templateTopBar), "Share");
        FreeTestUtil.idleFor(200);
        int w = activity.shared.getWidth();
        int h = activity.shared.getHeight();
        // Sampling at a quarter and three quarters of the width works for any output size. Red on
        // the left and blue on the right match the side-by-side arrangement.
        assertTrue(FreeTestUtil.near(activity.shared.getPixel(w / 4, h / 2), Color.RED));
        assertTrue(FreeTestUtil.near(activity.shared.getPixel(w * 3 / 4, h / 2), Color.BLUE));
    }

    @Test
    public void lockedBackgroundAppliesWhenItsUnlockCountEnds() throws Exception {
        start();
        ((WBHorizontalListView) activity.findViewById(R.id.imageBgList)).performItemClick(null, 2, 2);
        int bg3 = new BgItem(activity, "bg3", false, false).getBgBitmap(false).getPixel(0, 0);
        // The background is not applied at once. The loop re-renders up to 500 times with 10 ms
        // sleeps, about 5 s in all, until the top-left pixel equals bg3's first pixel, and the
        // assert below reports a timeout.
        for (int i = 0; i < 500 && FreeTestUtil.render(freeView).getPixel(1, 1) != bg3; i++) {
            Thread.sleep(10);
            FreeTestUtil.idleFor(0);
        }
        assertEquals(bg3, FreeTestUtil.render(freeView).getPixel(1, 1));
    }

    @Test
    public void aGalleryImageBlursTheBackgroundWhileTheBlurBarIsClosed() throws Exception {
        start();
        Uri picked = Uri.parse(FreeTestUtil.photos(activity, Color.GREEN, Color.GREEN).get(0));
        // An OK result for request code 3 carrying a green gallery image must turn the view's
        // top-left corner green. So the picked image fills the background behind the photos.
        shadowOf(activity).callOnActivityResult(3, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(FreeTestUtil.near(FreeTestUtil.render(freeView).getPixel(1, 1), Color.GREEN));
    }
}
