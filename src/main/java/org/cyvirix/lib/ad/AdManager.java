/*
 * Shows an interstitial for a screen. init() creates the ad, registers a listener and starts an
 * asynchronous load. The listener shows the ad as soon as it has loaded.
 */
package org.cyvirix.lib.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/** A screen's interstitial: init() requests one and shows it as soon as it has loaded. */
public class AdManager {
	private static final String AD_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_ID";

	private Activity activity;
	private InterstitialAd interstitialAd;

	public AdManager(Activity activity) {
		this.activity = activity;
	}

	public void init() {
		interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(AD_UNIT_ID);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// The load can finish after the user has left, so the ad shows only while the
				// activity is still live.
				if (!activity.isFinishing()) {
					interstitialAd.show();
				}
			}
		});
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}
}
