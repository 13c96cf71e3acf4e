package com.welriren;

import android.view.View;

import java.util.Collections;
import java.util.List;

/** Stand-in for the Mnt (Batmobi) ad SDK's native result: the loaded ads. */
public class MntNative {
    private final List<Ad> ads;
    private final IAdListener listener;

    MntNative(Ad ad, IAdListener listener) {
        this.ads = Collections.singletonList(ad);
        this.listener = listener;
    }

    public List<Ad> getAds() {
        return ads;
    }

    /** A click on the view is reported as the ad's click. */
    public void registerView(View view, Ad ad) {
        view.setOnClickListener(v -> listener.onAdClicked());
    }
}
