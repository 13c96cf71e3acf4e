/*
 * A RelativeLayout that loads one native ad through MntLib, fills an inflated card with its text
 * and images, and registers the card for clicks once it is on screen. adStyle at construction
 * picks the layout. requestAd starts the load, and onAdLoadFinish hands the MntNative result to
 * bindAd. bindAd fills the views, reports success, sets adLoaded and tries registration.
 * tryRegisterView retries every 500 ms through handler until the ad layout and its ancestors below
 * the root are visible, and cancelRetry drops a pending retry. SHARE and EXIT styles also loop a
 * light sweep across the card.
 */
package com.mirino.collagemaker.ad;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welriren.Ad;
import com.welriren.AdError;
import com.welriren.IAdListener;
import com.welriren.MntAdType;
import com.welriren.MntBuild;
import com.welriren.MntLib;
import com.welriren.MntNative;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirino.collagemaker.R;

import org.cyvirix.lib.sysutillib.ScreenInfoUtil;
import org.cyvirix.lib_batmobi.ImageLoaderHelper;
import org.cyvirix.libnativemanager.NativeAdLoadSuccessListener;
import org.cyvirix.libnativemanager.NativeAdManagerInterface;

public class view_bat_native_view extends RelativeLayout implements NativeAdManagerInterface {

	private ImageView cardIcon;
	private TextView cardName;
	private TextView cardDesc;
	private ImageView cardImage;
	private TextView cardButton;
	private View cardLabel;
	private RelativeLayout bigAdLayout;
	private Ad currentAd;
	private String placementId = "home_top_native";
	private Context context;
	NativeAdManagerInterface nextManager;
	private boolean adLoaded = false;
	private MntNative mntNative;
	private Handler handler = new Handler();
	private NativeAdLoadSuccessListener adLoadListener;
	/**
	 * Reset only in loadAd, so each load registers its card at most once.
	 */
	boolean adRegistered = false;
	TranslateAnimation lightAnimation;
	View lightView;
	/**
	 * A single instance, so cancelRetry's removeCallbacks can find the pending post.
	 */
	private Runnable retryRunnable = new Runnable() {
		@Override
		public void run() {
			tryRegisterView();
		}
	};
	/**
	 * Only the three-argument constructor changes this, so views built from XML always inflate the
	 * home layout.
	 */
	private NativeAdManagerInterface.NativeAdStyle adStyle = NativeAdManagerInterface.NativeAdStyle.HOMETOP;

	private ImageLoader imageLoader;

	/**
	 * Walks up the view tree below the root and reports whether every view is visible.
	 */
	private static boolean isViewVisible(View view) {
		boolean result = true;
		while (view != null) {
			// The AND keeps the result false once any checked view is not VISIBLE.
			result &= view.getVisibility() == View.VISIBLE;
			final ViewParent parent = view.getParent();
			// The root itself is never checked. A detached view has a null parent, so only the
			// view itself is tested.
			view = parent != view.getRootView() ? (View) parent : null;
		}
		return result;
	}

	public view_bat_native_view(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	public view_bat_native_view(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * adStyle and the placement id are set before initViews, because initViews picks the layout
	 * from adStyle.
	 */
	public view_bat_native_view(Context context, String oid, NativeAdManagerInterface.NativeAdStyle adStyle) {
		super(context);
		this.adStyle = adStyle;
		this.context = context;
		setOid(oid);
		initViews();

	}

	public void setOid(String oid) {
		this.placementId = oid;
	}

	/**
	 * Every layout inflated here must contain all the ids looked up below, since no lookup is
	 * null-checked before use.
	 */
	private void initViews() {

		LayoutInflater factory = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (adStyle == NativeAdManagerInterface.NativeAdStyle.HOMETOP) {
			factory.inflate(R.layout.view_home_common_native, this, true);
		} else if (adStyle == NativeAdManagerInterface.NativeAdStyle.SHARE) {
			factory.inflate(R.layout.view_share_common_native, this, true);
		} else if (adStyle == NativeAdManagerInterface.NativeAdStyle.SAVE) {
			factory.inflate(R.layout.view_save_common_native, this, true);
		} else if (adStyle == NativeAdManagerInterface.NativeAdStyle.BACK) {
			factory.inflate(R.layout.view_back_common_native, this, true);
		} else if (adStyle == NativeAdManagerInterface.NativeAdStyle.BANNER) {
			factory.inflate(R.layout.view_banner_common_native, this, true);
		} else if (adStyle == NativeAdManagerInterface.NativeAdStyle.CHARGE) {
			factory.inflate(R.layout.view_charge_common_native, this, true);
		} else if (adStyle == NativeAdManagerInterface.NativeAdStyle.EXIT) {
			factory.inflate(R.layout.view_exit_common_native, this, true);
		} else {
			factory.inflate(R.layout.view_home_common_native, this, true);
		}

		bigAdLayout = (RelativeLayout) findViewById(R.id.big_ad);
		cardName = (TextView) findViewById(R.id.card_name);
		cardIcon = (ImageView) findViewById(R.id.card_icon);
		cardDesc = (TextView) findViewById(R.id.card__des);
		cardImage = (ImageView) findViewById(R.id.card_image);
		cardButton = (TextView) findViewById(R.id.card_btn);
		cardLabel = (ImageView) findViewById(R.id.card_label);


		// INVISIBLE keeps the button's space until bindAd shows it with the call-to-action text.
		cardButton.setVisibility(View.INVISIBLE);

	}

	private void bindAd() {
		// Only the first ad and the first 1200x627 creative are used, matching setAdsNum(1) and
		// setCreatives in requestAd.
		currentAd = (Ad) mntNative.getAds().get(0);
		String image = currentAd.getIcon();
		String creative_image = (String) currentAd.getCreatives(
				Ad.AD_CREATIVE_SIZE_1200x627).get(0);
		String title = currentAd.getName();
		String content = currentAd
				.getDescription();
		String adCallToAction = currentAd.getAdCallToAction();
		bigAdLayout.setVisibility(View.VISIBLE);
		cardButton.setVisibility(View.VISIBLE);

		cardName.setText(title);
		cardDesc.setText(content);
		cardButton.setText(adCallToAction);
		// Success is reported before the image loads are requested, so it can fire while images
		// are still loading.
		if (adLoadListener != null) {
			adLoadListener.onSuccess();
		}
		imageLoader.displayImage(image, cardIcon);
		
		// Banner cards skip the creative image, yet cardImage is still made visible below.
		if (adStyle != NativeAdManagerInterface.NativeAdStyle.BANNER) {
			imageLoader.displayImage(creative_image, cardImage);
		}
		cardImage.setVisibility(View.VISIBLE);

		adLoaded = true;
		// Registration comes after adLoaded is set; if the card is not yet visible, this posts
		// retries.
		tryRegisterView();
		this.startLightAnimation();

	}

	public void requestAd() {
		
		// bindAd uses imageLoader, which is only set here; bindAd is only reached through this
		// request's callback.
		imageLoader = ImageLoaderHelper.getImageLoader(context);
		MntLib.load(new MntBuild.Builder(context, placementId, MntAdType.NATIVE.getType(),
				new IAdListener() {

					@Override
					public void onAdClosed() {

					}

					@Override
					public void onAdShowed() {

					}

					@Override
					public void onAdLoadFinish(Object result) {
						Log.i("wss", "native_finish");
						// Any other result type is ignored, which leaves adLoaded false and
						// reports nothing.
						if (result instanceof MntNative) {
							mntNative = (MntNative) result;
							bindAd();
						}
					}

					@Override
					public void onAdError(AdError error) {
						// A failure is only reported; no new request is made here.
						Log.i("wss", "onAdError" + error.getErrorCode() + error.getMsg());
						if (adLoadListener != null) {
							adLoadListener.onFail();
						}
					}

					@Override
					public void onAdClicked() {
						if (adLoadListener != null) {
							adLoadListener.onClick("Batmobi");
						}
						onAdClick(getClassName(), adStyle);
					}
				})
				.setAdsNum(1)
				.setCreatives(Ad.AD_CREATIVE_SIZE_1200x627)
				.build());
	}

	public void onAdClick(String name, NativeAdManagerInterface.NativeAdStyle style) {
		if (this.context != null) {


		}
	}

	@Override
	public void loadAd() {
		// Clearing the flag lets the new ad register even if an earlier one already did.
		adRegistered = false;
		this.requestAd();
	}

	@Override
	public void showAd() {
		// showAd and hideAd toggle between VISIBLE and INVISIBLE, so the card keeps its space, and
		// getIsShow reads the same state.
		this.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideAd() {
		this.setVisibility(View.INVISIBLE);
	}

	@Override
	public void startLightAnimation() {
		if (adStyle == NativeAdManagerInterface.NativeAdStyle.SHARE
				|| adStyle == NativeAdManagerInterface.NativeAdStyle.EXIT) {
			lightView = findViewById(R.id.img_light);
			if (lightView == null) {
				return;
			}

			lightView.setVisibility(View.VISIBLE);
			// The screen width in dp minus 12 sets the end of the sweep. For example, 360 dp gives
			// 348 dp, which dip2px turns into the end X in pixels; the start is fixed at -100 px.
			int lightWidth = ScreenInfoUtil.getScreenWidthDp(context);

			lightWidth = lightWidth - 12;

			int sweepEndX = ScreenInfoUtil.dip2px(context, lightWidth);

			// Sweep the light across the card and restart it when it ends
			lightAnimation = new TranslateAnimation(-100, sweepEndX, 0, 0);
			lightAnimation.setDuration(1400);
			lightAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Restarting on every end makes the 1400 ms sweep repeat without limit.
					lightView.startAnimation(lightAnimation);
				}
			});
			lightView.startAnimation(lightAnimation);
		}
	}

	public void tryRegisterView() {
		// After registration succeeds, any retry that is already posted returns here and does
		// nothing.
		if (adRegistered) {
			return;
		}

		if (isViewVisible(bigAdLayout)) {
			// If the card is visible but mntNative is still null, nothing registers and no retry
			// is posted.
			if (mntNative != null) {
				mntNative.registerView(bigAdLayout, currentAd);
				adRegistered = true;
			}
		} else {
			// Each retry that still finds the card hidden posts another one, so polling continues
			// until the card is visible or cancelRetry runs.
			handler.postDelayed(retryRunnable, 500);
		}
	}

	public void cancelRetry() {
		try {
			if (handler != null) {
				handler.removeCallbacks(retryRunnable);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public String getClassName() {
		return "view_batmobi_native_view";
	}

	@Override
	public boolean getIsShow() {
		return this.getVisibility() == View.VISIBLE;
	}

	@Override
	public boolean getIsSuccess() {
		return this.adLoaded;
	}

	@Override
	public NativeAdManagerInterface getNextButtonAdManager() {
		return this.nextManager;
	}

	@Override
	public void setBigImageLightShow(boolean isShow) {

	}

	public void setNativeAdLoadSuccessListener(NativeAdLoadSuccessListener listener) {
		this.adLoadListener = listener;
	}

	@Override
	public void setNextButtonAdManager(NativeAdManagerInterface nextManager) {

		// Stored only so that getNextButtonAdManager can return it to whatever walks the chain of
		// managers.
		this.nextManager = nextManager;
	}

}
