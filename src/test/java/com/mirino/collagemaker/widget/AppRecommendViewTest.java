/*
 * Drives AppRecommendView's chain of button-ad loaders with ad libraries whose next load the test
 * fills in. start clears the shared cache entry, builds a themed activity and places the view in
 * it. loadAds runs the chain, and showAd fills the name, description, button text and icon from
 * the loader that succeeded. The tests check three things: a filled NativeAd load reaches the
 * views, a round where nothing loaded leaves the next round able to show its ad, and reloading the
 * secondary loader leaves the already shown icon bitmap usable.
 */
package com.mirino.collagemaker.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.ThemedActivity;
import com.mirino.collagemaker.ad.FacebookButtonAdManager;
import com.welriren.Ad;
import com.welriren.MntLib;

import java.io.File;
import java.io.FileOutputStream;

import org.cyvirix.admanager.ButtonAdLoadSuccessListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppRecommendViewTest {

    private String text(AppRecommendView view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private AppRecommendView start() {
        // no Facebook ad left in the shared cache by an earlier test
        FacebookButtonAdManager.getAdCache().put("YOUR_FACEBOOK_PLACEMENT_ID", null);
        AppCompatActivity activity = ThemedActivity.start();
        AppRecommendView view = new AppRecommendView(activity);
        activity.setContentView(view);
        view.setmActivity(activity);
        return view;
    }

    /** Fills the next Batmobi load with an icon file of its own, so each load decodes anew. */
    private static void fillBatmobi(Context context, String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        String uri = "file://" + file.getAbsolutePath();
        MntLib.fillNextLoad(new Ad("Bat app", "Bat text", "Get", uri, uri));
    }

    private static void waitFor(int[] count, int value) throws Exception {
        // At most 500 rounds of 20 ms, about 10 seconds. count is a one-element array so an
        // anonymous listener can increment it, and on timeout the loop returns quietly, leaving
        // the failure to the caller's asserts.
        for (int i = 0; i < 500 && count[0] < value; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void theButtonAdChainShowsTheAdThatLoaded() {
        AppRecommendView view = start();

        NativeAd.fillNextLoad("Fb app", "Fb text", "Install", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        view.loadAds();
        // Draining the main looper delivers the filled load's callbacks before the views are read.
        ShadowLooper.idleMainLooper();

        assertEquals("Fb app", text(view, R.id.recommend_app_name));
        assertEquals("Fb text", text(view, R.id.recommend_app_desc));
        assertEquals("Install", text(view, R.id.btnView));
        assertNotNull(((ImageView) view.findViewById(R.id.recommend_app_icon)).getDrawable());
    }

    @Test
    public void aRoundWithoutAdsLeavesTheNextRoundFreeToShowItsAd() {
        AppRecommendView view = start();
        // Nothing is filled for this first round, so the chain ends without an ad.
        view.loadAds();
        ShadowLooper.idleMainLooper();

        // before the mend showAd walked the first round's managers forever
        NativeAd.fillNextLoad("Fb app", "Fb text", "Install", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        view.loadAds();
        ShadowLooper.idleMainLooper();
        assertEquals("Fb app", text(view, R.id.recommend_app_name));
    }

    @Test
    public void aShownBatmobiIconIsNotRecycledByTheNextLoad() throws Exception {
        AppRecommendView view = start();
        final int[] loads = new int[1];
        ButtonAdLoadSuccessListener counter = new ButtonAdLoadSuccessListener() {
            @Override
            public void onSuccess() {
                loads[0]++;
            }

            @Override
            public void onFail() {
            }
        };
        fillBatmobi(view.activity, "first.png");
        view.loadAds();
        // The counter is attached after loadAds starts the chain; waitFor(loads, 1) then waits for
        // the secondary loader's first success.
        view.secondaryAd.setButtonAdLoadSuccessListener(counter);
        waitFor(loads, 1);
        // showAd is called by hand once that load succeeded, so the views take its Get button
        // text.
        view.showAd();
        ImageView icon = (ImageView) view.findViewById(R.id.recommend_app_icon);
        assertEquals("Get", text(view, R.id.btnView));

        fillBatmobi(view.activity, "second.png");
        // Only the secondary loader reloads, now with second.png, while the icon still holds the
        // bitmap from the first load.
        view.secondaryAd.loadAd();
        waitFor(loads, 2);
        // Exactly two successes make sure the recycle check runs after the second load completed.
        assertEquals(2, loads[0]);
        assertFalse(((BitmapDrawable) icon.getDrawable()).getBitmap().isRecycled());
    }
}
