package com.welriren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Mnt (Batmobi) ad SDK's entry point: loads report NO_FILL unless a test called fillNextLoad. */
public class MntLib {
    private static Ad nextFill;

    public static void init(Context context, String applicationId) {
    }

    /** Makes the next load fill with this ad (for tests). */
    public static void fillNextLoad(Ad ad) {
        nextFill = ad;
    }

    public static void load(final MntBuild build) {
        final Ad fill = nextFill;
        nextFill = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill != null) {
                build.listener.onAdLoadFinish(new MntNative(fill, build.listener));
            } else {
                build.listener.onAdError(AdError.NO_FILL);
            }
        });
    }
}
