/*
 * Loads one com.facebook.ads native ad per placement for a small button-style slot and binds it to
 * views the caller supplies. Ads are held in a static per-placement cache. requestAd reuses a
 * loaded entry younger than 30 minutes, or else creates, caches and loads a new NativeAd. Success
 * on either path sets loaded and notifies loadListener. setViews must come before showAd, because
 * binding writes into bodyText and container. A click releases the cached ad and schedules a new
 * request 300 ms later.
 */
package com.mirino.collagemaker.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.mirino.collagemaker.R;

import java.util.Date;

import org.cyvirix.admanager.ButtonAdLoadSuccessListener;
import org.cyvirix.admanager.ButtonAdManagerInterface;
import org.cyvirix.lib.sysutillib.LogUtil;
import org.cyvirix.libnativemanager.cache.NativeAdCache;
import org.cyvirix.libnativemanager.cache.NativeAdCacheEntry;

public class FacebookButtonAdManager implements ButtonAdManagerInterface {

	ButtonAdLoadSuccessListener loadListener;
	
	ViewGroup container;
	TextView bodyText;
	TextView ctaText;
	AdChoicesView adChoicesView;
	ButtonAdManagerInterface nextManager;
	private NativeAd nativeAd;
	
	/**
	 * The two-argument constructor replaces this; the no-argument constructor keeps it.
	 */
	private String placementId = "11111";
	private String logTag = "FaceBookButtonAdManager";
	private boolean loaded = false;

	Context context;
	IconStyle iconStyle = IconStyle.CIRCLE;
	Bitmap bitmap = null;

	/**
	 * Static, so every instance shares it; getAdCache overwrites it on each call.
	 */
	static NativeAdCache adCache;
	NativeAdCacheEntry cachedEntry=null;
	/**
	 * new Handler() binds to the Looper of the constructing thread, so reloadAd's delayed run
	 * executes on that thread.
	 */
	Handler handler = new Handler();
	
	public FacebookButtonAdManager(){
	}
	
	public FacebookButtonAdManager(Context context,String ads_id){
		this.context = context;
		this.placementId = ads_id;
		
	}
	/**
	 * Returns view_fb_view's cache when that gives one. Otherwise it returns a new empty cache,
	 * which also replaces the static field.
	 */
	public static NativeAdCache getAdCache(){
		adCache = view_fb_view.getAdCache();
		if (adCache == null) {
			adCache = new NativeAdCache();
		}
		return adCache;
	}
	
	/**
	 * Only ctaText is optional here; bodyText and container are used without null checks. Only the
	 * call-to-action text is registered for interaction. The click listeners on contentView, the
	 * icon and the title are cleared.
	 */
	private void bindAdViews(final Context context, final ImageView iconLayout,
			final View contentView, final TextView title) {
		if (this.ctaText != null) {
			this.ctaText.setText(nativeAd.getAdCallToAction());
			this.ctaText.setVisibility(View.VISIBLE);
			nativeAd.registerViewForInteraction(this.ctaText);
		}
		title.setText(nativeAd.getAdTitle());
		NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), iconLayout);
		nativeAd.setAdListener(adListener);
		adChoicesView = new AdChoicesView(this.context, nativeAd, true);
		bodyText.setText(nativeAd.getAdBody());
		try {
			// The container is emptied before adding, so it holds just the AdChoices view after
			// each bind. A failure here is logged and binding continues.
			container.removeAllViews();
			container.addView(adChoicesView);
		} catch (Exception e) {
			LogUtil.error(logTag, e.toString());
		} catch (Throwable e) {
			LogUtil.error(logTag, e.toString());
		}
		contentView.setOnClickListener(null);
		iconLayout.setOnClickListener(null);

		title.setOnClickListener(null);
	

			// The title was already set above; this swaps in a fixed recommendation string when
			// the ad's title is null or empty.
			if (title != null
					&& (nativeAd.getAdTitle() == null || nativeAd.getAdTitle()
							.length() <= 0)) {
				title.setText(R.string.home_button_recommend);
	
			}


		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.rec_button_anim);
		iconLayout.startAnimation(anim);
		
}

	/**
	 * Returns false only when a cached entry exists and is marked invalid
	 * or older than 30 minutes.
	 */
	public static boolean hasFreshCache(String placement_id) {
		NativeAdCacheEntry cacheEntry = getAdCache().get(placement_id);
		if (cacheEntry == null) {
			return true;
		}
		if (cacheEntry.isInvalid()) {
			return false;
		}
		Date date = new Date();
		// 30 minutes = 1000 * 60 * 30 = 1,800,000 ms.
		long timeToWait = 1000 * 60 * 30;
		// An entry created 20 minutes ago gives 1,200,000 <= 1,800,000, so true. At exactly 30
		// minutes this still says fresh, while requestAd's strict < treats the entry as stale.
		return date.getTime() - cacheEntry.getCreateDate().getTime() <= timeToWait;
	}

	public void setViews(TextView ctaText,ViewGroup container,TextView bodyText){
		this.container = container;
		this.ctaText = ctaText;
		this.bodyText = bodyText;
	}

	@Override
	public void dispose() {
		// Only the bitmap field is released; the native ad and its cache entry are untouched.
		if (this.bitmap != null) {
			if (!this.bitmap.isRecycled()) {
				this.bitmap.recycle();
				bitmap = null;
			}
		}
	}

	public String getPlacementId() {
		return placementId;
	}

	@Override
	public String getClassName() {
		return "FaceBookButtonAdManager";
	}

	@Override
	public boolean getIsSuccess() {
		return this.loaded;
	}

	@Override
	public ButtonAdManagerInterface getNextButtonAdManager() {
		return this.nextManager;
	}

	/**
	 * There are three outcomes. On API 14 and below nothing loads and loaded is false. A loaded,
	 * valid cached ad under 30 minutes old is reused and reported at once. Anything else creates a
	 * new NativeAd, caches it under placementId with the current time and loads it, and adListener
	 * reports the result later.
	 */
	public void requestAd(){
		if (Build.VERSION.SDK_INT <= 14) {
			loaded = false;
		} else {
			Date date = new Date();



			adCache = getAdCache();
			if (adCache == null) {
				adCache = new NativeAdCache();
			}
			cachedEntry = adCache.get(placementId);
			if (cachedEntry != null && cachedEntry.getNativeAd() != null&&cachedEntry.getNativeAd()
					.isAdLoaded()) {
				// Reuse a cached ad younger than 30 minutes that is still valid
				if ( (date.getTime() - cachedEntry.getCreateDate().getTime()) < (1000 * 60 * 30)
								&& !cachedEntry.isInvalid()) {
				nativeAd = cachedEntry.getNativeAd();
				// Detaches the cached ad from any views it was registered with before, so showAd
				// can register it with this manager's ctaText.
				nativeAd.unregisterView();
				LogUtil.info(logTag, "cache_onLoaded");
				if (nativeAd.isAdLoaded()) {
					try {
						if (nativeAd == null) {
							return;
						}
						nativeAd.unregisterView();
						LogUtil.info(logTag, "cache_onAdLoaded");
						// Reported synchronously, so loadListener.onSuccess can fire before
						// requestAd returns.
						loaded = true;
						if(loadListener!=null){
							loadListener.onSuccess();
						}

						

						// Logs only ACTION_DOWN and returns false, leaving the event to the ad's
						// own handling.
						nativeAd.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v,
									MotionEvent event) {
								if (event.getAction() == MotionEvent.ACTION_DOWN) {
									LogUtil.warn(logTag,
											"Other ad component clicked");
								}
								return false;
							}
						});
					} catch (Exception e) {
						LogUtil.error(logTag, e.toString());
					} catch (Throwable e) {
						LogUtil.error(logTag, e.toString());
					}

				} else {
					try {
						nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
					} catch (Exception e) {
						LogUtil.error(logTag, e.toString());
					} catch (Throwable e) {
						LogUtil.error(logTag, e.toString());
					}
				}
				// Setting the listener on the reused ad routes its later events, such as clicks,
				// to this manager.
				nativeAd.setAdListener(adListener);
				}
				else{
					// The stale ad is destroyed before the cache entry is replaced.
					cachedEntry.getNativeAd().destroy();
					// The replacement entry overwrites the stale one under the same placementId
					// with a fresh create date.
					nativeAd = new NativeAd(context, placementId);
					LogUtil.info(logTag, "first_Loaded");
					cachedEntry = new NativeAdCacheEntry();
					cachedEntry.setNativeAd(nativeAd);
					cachedEntry.setCreateDate(date);
					adCache.put(placementId, cachedEntry);
					nativeAd.setAdListener(adListener);
					try {
						nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
					} catch (Exception e) {
						LogUtil.error(logTag, e.toString());
					} catch (Throwable e) {
						LogUtil.error(logTag, e.toString());
					}
				
				}


			} else {
				// Reached when there is no entry, the entry has no ad, or its ad has not loaded.
				nativeAd = new NativeAd(context, placementId);
				LogUtil.info(logTag, "first_Loaded");
				cachedEntry = new NativeAdCacheEntry();
				cachedEntry.setNativeAd(nativeAd);
				cachedEntry.setCreateDate(date);
				adCache.put(placementId, cachedEntry);
				nativeAd.setAdListener(adListener);
				try {
					nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
				} catch (Exception e) {
					LogUtil.error(logTag, e.toString());
				} catch (Throwable e) {
					LogUtil.error(logTag, e.toString());
				}
			
			}
		}

	}

	/**
	 * The entry stays in the cache with its ad set to null, so the next requestAd finds no ad and
	 * creates a new one.
	 */
	public void releaseAd(){
		if (adCache != null) {
			try {
				cachedEntry = adCache.get(placementId);
				if (cachedEntry != null) {
					NativeAd nativeAdTemp = cachedEntry.getNativeAd();
					cachedEntry.setNativeAd(null);
					adCache.put(placementId, cachedEntry);
					if (nativeAdTemp != null) {
						nativeAdTemp.destroy();
					}
					cachedEntry = null;
				}

			} catch (Exception e) {
				LogUtil.error(logTag, e.toString());
			}catch (Throwable e) {
				LogUtil.error(logTag, e.toString());
			}
		}
	}

	/**
	 * After 300 ms this clears loaded, destroys the current ad and requests again. Any failure is
	 * logged and skips the rest of the run, including requestAd.
	 */
	public void reloadAd(){
		Runnable runn = new Runnable() {
			
			@Override
			public void run() {
				try {
					FacebookButtonAdManager.this.loaded = false;
					LogUtil.info(logTag, "reloadAd_start");
					nativeAd.destroy();
					nativeAd = null;
					requestAd();
					LogUtil.info(logTag, "reloadAd_end");
				} catch (Exception e) {
					LogUtil.error(logTag, e.toString());
				}catch (Throwable e) {
					LogUtil.error(logTag, e.toString());
				}
			}
		};
		handler.postDelayed(runn, 300);
	}
	@Override
	public void loadAd() {
		requestAd();
	}
	
@Override
public void onClick(String className){
	LogUtil.info(logTag, "onClick");
	releaseAd();
	reloadAd();
	
}

	@Override
	public void setButtonAdLoadSuccessListener(
			ButtonAdLoadSuccessListener listener) {
		this.loadListener = listener;
	}

	@Override
	public void setIconStyle(IconStyle style) {
		this.iconStyle = style;
	}

	@Override
	public void setNextButtonAdManager(ButtonAdManagerInterface nextManager) {
		this.nextManager = nextManager;

	}
	/**
	 * Shared by every NativeAd that this manager creates or reuses.
	 */
	public AdListener adListener = new AdListener() {

		@Override
		public void onError(Ad ad, AdError error) {
			Log.i(logTag, error.getErrorMessage());
			// Only onFail is reported; loaded keeps its earlier value.
			if(loadListener!=null){
				loadListener.onFail();
			}
	
		}

		@Override
		public void onAdLoaded(final Ad ad) {
			
			try {
				// Drops callbacks from any ad other than the current nativeAd, such as one that a
				// reload replaced before its load finished.
				if (nativeAd == null || nativeAd != ad) {
					return;
				}
				nativeAd.unregisterView();
				LogUtil.info(logTag, "onAdLoaded");
				loaded = true;
				if(loadListener!=null){
					loadListener.onSuccess();
				}

				

				nativeAd.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							LogUtil.warn(logTag,
									"Other ad component clicked");
						}
						return false;
					}
				});
			} catch (Exception e) {
				LogUtil.error(logTag, e.toString());
			} catch (Throwable e) {
				LogUtil.error(logTag, e.toString());
			}
			

		}

		@Override
		public void onLoggingImpression(Ad ad) {
			LogUtil.info(logTag, "onLoggingImpression");
		
		}

		@Override
		public void onAdClicked(Ad ad) {
			// A click starts the release-and-reload cycle through onClick.
			onClick(getClassName());
			
			LogUtil.info(logTag, "onAdClicked");
		
		}
	};
	@Override
	public void showAd(Activity activity,ImageView iconLayout,View contentView,TextView title) {
		// The activity is used only to load the icon animation; AdChoicesView uses the stored
		// context.
		this.bindAdViews(activity, iconLayout, contentView, title);
	}

	
}
