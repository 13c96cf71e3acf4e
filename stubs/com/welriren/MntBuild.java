package com.welriren;

import android.content.Context;

/** Stand-in for the Mnt (Batmobi) ad SDK's load request. */
public class MntBuild {
    final IAdListener listener;

    MntBuild(IAdListener listener) {
        this.listener = listener;
    }

    public static class Builder {
        private final IAdListener listener;

        public Builder(Context context, String placementId, int adType, IAdListener listener) {
            this.listener = listener;
        }

        public Builder setAdsNum(int adsNum) {
            return this;
        }

        public Builder setCreatives(String creatives) {
            return this;
        }

        public MntBuild build() {
            return new MntBuild(listener);
        }
    }
}
