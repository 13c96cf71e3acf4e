package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the Google Mobile Ads SDK's (AdMob) MobileAds. */
public class MobileAds {
    /**
     * Empty; AdMob itself starts its SDK here.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
