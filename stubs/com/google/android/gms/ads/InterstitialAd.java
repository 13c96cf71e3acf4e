package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for AdMob's (pre-v20) InterstitialAd: loads report no fill unless a test called fillNextLoad. */
public class InterstitialAd {
    private static boolean fillNext;

    private AdListener listener;
    private boolean loaded;

    /** Makes the next load fill (for tests). */
    public static void fillNextLoad() {
        fillNext = true;
    }

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored; AdMob throws if loadAd comes before an ad unit id is set.
     */
    public void setAdUnitId(String adUnitId) {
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
            // Both fire at once; no ad is shown.
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
