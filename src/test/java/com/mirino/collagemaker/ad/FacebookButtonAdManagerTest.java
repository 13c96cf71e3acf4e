/*
 * Checks the 30-minute freshness rule of FacebookButtonAdManager's static ad cache. cachedManager
 * loads a filled NativeAd and stores it under the placement with a create date minutesOld in the
 * past. It then builds a manager for that placement whose listener writes to calls. Each test uses
 * its own placement key, because the cache is static and outlives a single test.
 */
package com.mirino.collagemaker.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;

import com.facebook.ads.NativeAd;
import com.mirino.collagemaker.ThemedActivity;

import org.cyvirix.admanager.ButtonAdLoadSuccessListener;
import org.cyvirix.libnativemanager.cache.NativeAdCacheEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class FacebookButtonAdManagerTest {

    private final StringBuilder calls = new StringBuilder();

    private FacebookButtonAdManager cachedManager(String placement, int minutesOld) {
        AppCompatActivity activity = ThemedActivity.start();
        NativeAd.fillNextLoad("Title", "Body", "Install", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        NativeAd ad = new NativeAd(activity, placement);
        ad.loadAd(NativeAd.MediaCacheFlag.ALL);
        ShadowLooper.idleMainLooper();
        NativeAdCacheEntry entry = new NativeAdCacheEntry();
        entry.setNativeAd(ad);
        // For 29 minutes the date is now minus 1,740,000 ms.
        entry.setCreateDate(new Date(System.currentTimeMillis() - minutesOld * 60 * 1000L));
        FacebookButtonAdManager.getAdCache().put(placement, entry);

        FacebookButtonAdManager manager = new FacebookButtonAdManager(activity, placement);
        manager.setButtonAdLoadSuccessListener(new ButtonAdLoadSuccessListener() {
            @Override
            public void onSuccess() {
                calls.append("success ");
            }

            @Override
            public void onFail() {
                calls.append("fail ");
            }
        });
        return manager;
    }

    @Test
    public void anAdYoungerThan30MinutesIsReused() {
        FacebookButtonAdManager manager = cachedManager("young", 29);
        NativeAd cached = FacebookButtonAdManager.getAdCache().get("young").getNativeAd();
        // 29 minutes is within the limit, so requestAd reports success at once, without idling.
        // The same NativeAd object stays in the cache.
        assertTrue(FacebookButtonAdManager.hasFreshCache("young"));

        manager.requestAd();
        assertEquals("success ", calls.toString());
        assertTrue(manager.getIsSuccess());
        assertSame(cached, FacebookButtonAdManager.getAdCache().get("young").getNativeAd());
    }

    @Test
    public void anOlderAdReloadsAndAReleasedOneIsNoLongerFresh() {
        FacebookButtonAdManager manager = cachedManager("old", 31);
        NativeAd cached = FacebookButtonAdManager.getAdCache().get("old").getNativeAd();
        // At 31 minutes the entry is stale. requestAd swaps in a new NativeAd, and since no fill
        // is queued, that load reports fail once the looper runs.
        assertFalse(FacebookButtonAdManager.hasFreshCache("old"));

        manager.requestAd();
        assertNotSame(cached, FacebookButtonAdManager.getAdCache().get("old").getNativeAd());
        ShadowLooper.idleMainLooper();
        assertEquals("fail ", calls.toString());
        assertFalse(manager.getIsSuccess());

        // Resetting the date makes the entry fresh again. The following checks then show that
        // releaseAd by itself marks it invalid, and that an invalid entry no longer counts as
        // fresh.
        FacebookButtonAdManager.getAdCache().get("old").setCreateDate(new Date());
        assertTrue(FacebookButtonAdManager.hasFreshCache("old"));
        manager.releaseAd();
        assertTrue(FacebookButtonAdManager.getAdCache().get("old").isInvalid());
        assertFalse(FacebookButtonAdManager.hasFreshCache("old"));
    }
}
