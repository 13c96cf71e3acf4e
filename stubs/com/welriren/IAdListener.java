package com.welriren;

/** Stand-in for the Mnt (Batmobi) ad SDK's load listener. */
public interface IAdListener {
    void onAdLoadFinish(Object result);

    void onAdError(AdError error);

    void onAdClicked();

    void onAdShowed();

    void onAdClosed();
}
