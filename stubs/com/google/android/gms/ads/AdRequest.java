package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK's (AdMob) AdRequest, the pre-v20 API. */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
