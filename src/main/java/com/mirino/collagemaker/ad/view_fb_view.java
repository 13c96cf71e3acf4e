/*
 * Shows one native ad in a card whose layout depends on the ad style, and acts as a link in a
 * chain of ad managers. The constructor inflates the card, and loadAd starts a request. When the
 * ad loads, the listener fills in the title, body, call-to-action text and icon, makes the button
 * clickable through the ad, shows the big_ad block and reports success to the load listener.
 * Errors and clicks are passed on to the same listener. The next manager is only stored and handed
 * back through its getter.
 */
package com.mirino.collagemaker.ad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.mirino.collagemaker.R;

import org.cyvirix.libnativemanager.NativeAdLoadSuccessListener;
import org.cyvirix.libnativemanager.NativeAdManagerInterface;
import org.cyvirix.libnativemanager.cache.NativeAdCache;

/**
 * Native ad card loaded through Facebook, the counterpart of view_bat_native_view. It holds the
 * Facebook ad cache that FacebookButtonAdManager keeps its ads in.
 */
public class view_fb_view extends RelativeLayout implements NativeAdManagerInterface {

	/**
	 * Shared by every instance; this class only hands it out through getAdCache.
	 */
	private static NativeAdCache adCache = new NativeAdCache();

	private String placementId;
	private NativeAdStyle adStyle;
	private NativeAd nativeAd;
	private boolean adLoaded = false;
	private NativeAdManagerInterface nextManager;
	private NativeAdLoadSuccessListener adLoadListener;
	private View bigAdLayout;
	private TextView cardName;
	private TextView cardDesc;
	private TextView cardButton;
	private ImageView cardIcon;

	public static NativeAdCache getAdCache() {
		return adCache;
	}

	public view_fb_view(Context context, String placementId, NativeAdStyle adStyle) {
		super(context);
		this.placementId = placementId;
		this.adStyle = adStyle;
		initView();
	}

	public void initView() {
		// Clears any earlier inflation, so calling initView again rebuilds the card instead of
		// stacking a second copy.
		removeAllViews();
		// Any style not matched below, null included, keeps the home layout.
		int layout = R.layout.view_home_common_native;
		if (adStyle == NativeAdStyle.SHARE) {
			layout = R.layout.view_share_common_native;
		} else if (adStyle == NativeAdStyle.SAVE) {
			layout = R.layout.view_save_common_native;
		} else if (adStyle == NativeAdStyle.BACK) {
			layout = R.layout.view_back_common_native;
		} else if (adStyle == NativeAdStyle.BANNER) {
			layout = R.layout.view_banner_common_native;
		} else if (adStyle == NativeAdStyle.CHARGE) {
			layout = R.layout.view_charge_common_native;
		} else if (adStyle == NativeAdStyle.EXIT) {
			layout = R.layout.view_exit_common_native;
		}
		LayoutInflater.from(getContext()).inflate(layout, this, true);
		bigAdLayout = findViewById(R.id.big_ad);
		cardName = (TextView) findViewById(R.id.card_name);
		cardDesc = (TextView) findViewById(R.id.card__des);
		cardButton = (TextView) findViewById(R.id.card_btn);
		cardIcon = (ImageView) findViewById(R.id.card_icon);
	}

	private AdListener adListener = new AdListener() {
		@Override
		public void onError(Ad ad, AdError error) {
			if (adLoadListener != null) {
				adLoadListener.onFail();
			}
		}

		@Override
		public void onAdLoaded(Ad ad) {
			// A reload replaces nativeAd, so a late callback from the replaced ad is ignored here
			// instead of filling the card with stale content.
			if (ad != nativeAd) {
				return;
			}
			cardName.setText(nativeAd.getAdTitle());
			cardDesc.setText(nativeAd.getAdBody());
			cardButton.setText(nativeAd.getAdCallToAction());
			NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), cardIcon);
			// Only the button is registered, so taps elsewhere on the card are not passed to the
			// ad as clicks.
			nativeAd.registerViewForInteraction(cardButton);
			bigAdLayout.setVisibility(View.VISIBLE);
			// Read by getIsSuccess; nothing in this class sets it back to false.
			adLoaded = true;
			if (adLoadListener != null) {
				adLoadListener.onSuccess();
			}
		}

		@Override
		public void onAdClicked(Ad ad) {
			if (adLoadListener != null) {
				adLoadListener.onClick("Facebook");
			}
		}

		@Override
		public void onLoggingImpression(Ad ad) {
		}
	};

	@Override
	public void loadAd() {
		// The previous ad is destroyed before it is replaced, and the identity check in onAdLoaded
		// relies on this field holding the newest request.
		if (nativeAd != null) {
			nativeAd.destroy();
		}
		nativeAd = new NativeAd(getContext(), placementId);
		nativeAd.setAdListener(adListener);
		nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
	}

	@Override
	public void showAd() {
		setVisibility(View.VISIBLE);
	}

	@Override
	public void hideAd() {
		// INVISIBLE keeps the card's space in the layout, and getIsShow then reports false.
		setVisibility(View.INVISIBLE);
	}

	@Override
	public void startLightAnimation() {
	}

	@Override
	public String getClassName() {
		return "view_fb_view";
	}

	@Override
	public boolean getIsShow() {
		return getVisibility() == View.VISIBLE;
	}

	@Override
	public boolean getIsSuccess() {
		return adLoaded;
	}

	@Override
	public NativeAdManagerInterface getNextButtonAdManager() {
		return nextManager;
	}

	@Override
	public void setBigImageLightShow(boolean isShow) {
	}

	@Override
	public void setNextButtonAdManager(NativeAdManagerInterface nextManager) {
		this.nextManager = nextManager;
	}

	@Override
	public void setNativeAdLoadSuccessListener(NativeAdLoadSuccessListener listener) {
		this.adLoadListener = listener;
	}
}
