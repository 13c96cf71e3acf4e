package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads SDK's (AdMob) InterstitialAd, the pre-v20 API. A load reports
 * ERROR_CODE_NO_FILL on the main looper, unless a test called fillNextLoad before it. There is no
 * ad screen: show() reports the ad opened and at once closed.
 */
public class InterstitialAd {
    private static boolean fillNext;

    private AdListener listener;
    private String adUnitId;
    private boolean loaded;

    /** Makes the next load fill (for tests). */
    public static void fillNextLoad() {
        fillNext = true;
    }

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean fill = fillNext;
        fillNext = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = fill;
            if (listener == null) {
                return;
            }
            if (fill) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
