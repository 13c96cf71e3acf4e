package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK's (AdMob) AdListener, the pre-v20 API. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
