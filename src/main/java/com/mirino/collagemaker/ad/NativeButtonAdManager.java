/*
 * Loads one native ad through MntLib for a home-screen button and binds it to views the caller
 * supplies. Callers set views with setAdViews, optionally set a load listener and icon style, and
 * then call loadAd. When the ad arrives, its icon is fetched with Universal Image Loader and
 * rounded if the style is CIRCLE; only then is iconLoaded set and the listener told. showAd relies
 * on a finished load, because bindAdViews reads the icon bitmap and the first ad entry. Other
 * managers can be linked through nextButtonAdManager, which this class only stores and returns.
 */
package com.mirino.collagemaker.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriren.AdError;
import com.welriren.IAdListener;
import com.welriren.MntAdType;
import com.welriren.MntBuild;
import com.welriren.MntLib;
import com.welriren.MntNative;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mirino.collagemaker.R;

import org.cyvirix.admanager.ButtonAdLoadSuccessListener;
import org.cyvirix.admanager.ButtonAdManagerInterface;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.sysutillib.LogUtil;

public class NativeButtonAdManager implements ButtonAdManagerInterface {
    ButtonAdManagerInterface nextButtonAdManager;
    ButtonAdLoadSuccessListener loadSuccessListener;
    MntNative nativeAd = null;
    TextView actionView;
    TextView titleView;
    ViewGroup adContainer;
    Bitmap iconBitmap = null;
    Context context;
    boolean iconLoaded = false;
    private ImageLoader imageLoader;
    ButtonAdManagerInterface.IconStyle iconStyle = ButtonAdManagerInterface.IconStyle.CIRCLE;
    String placementId = "home_button_native";


    public NativeButtonAdManager() {

    }

    /**
     * The key becomes the placement id, replacing "home_button_native". The no-argument
     * constructor leaves context unset, and loadNativeAd passes that context to the image loader
     * and the ad builder.
     */
    public NativeButtonAdManager(Context context, String batmobiKey) {
        this.context = context;
        this.placementId = batmobiKey;
    }

    private void bindAdViews(Context context, ImageView barImageView, View clickView, TextView titleTextView) {

        // Needs setAdViews first, since the container, action view and title view are all used
        // here.
        adContainer.removeAllViews();
        actionView.setVisibility(View.INVISIBLE);
        // The view gets a copy, so a later load may recycle iconBitmap while it is still shown.
        barImageView.setImageBitmap(iconBitmap.copy(iconBitmap.getConfig(), false));
        clickView.setOnClickListener(null);
        barImageView.setOnClickListener(null);
        if (titleTextView != null) {
            titleTextView.setOnClickListener(null);
            // Reads entry 0 only; the load asks for a single ad with setAdsNum(1).
            titleTextView.setText(nativeAd.getAds().get(0).getName());
            nativeAd.registerView(titleTextView, nativeAd.getAds().get(0));
        }
        actionView.setText(nativeAd.getAds().get(0).getAdCallToAction());
        titleView.setText(nativeAd.getAds().get(0).getDescription());
        // The first ad is bound with registerView to the icon and the click view, and to the title
        // when one is given.
        nativeAd.registerView(barImageView, nativeAd.getAds().get(0));
        nativeAd.registerView(clickView, nativeAd.getAds().get(0));
        Animation scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.rec_button_anim);
        barImageView.startAnimation(scaleAnimation);

    }

    public void loadNativeAd() {

        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();


        MntLib.load(new MntBuild.Builder(context, placementId, MntAdType.NATIVE.getType(), new IAdListener() {
            @Override
            public void onAdLoadFinish(Object ad) {
                LogUtil.debug("batmobiload", "button: success");
                // Results that are null or not MntNative are dropped, and no listener is called.
                if (ad != null && ad instanceof MntNative) {
                    nativeAd = (MntNative) ad;
                    final String barImagePath = nativeAd.getAds().get(0).getIcon();

                    imageLoader.loadImage(barImagePath, new ImageLoadingListener() {

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            LogUtil.debug("loadImage", "onLoadingCancelled: ");
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            if (bitmap != null) {

                                if (iconStyle == ButtonAdManagerInterface.IconStyle.CIRCLE) {

                                    // The previous icon is recycled before it is replaced, so
                                    // repeated loads do not keep old bitmaps.
                                    if (iconBitmap != null && !iconBitmap.isRecycled()) {

                                        iconBitmap.recycle();
                                        iconBitmap = null;
                                    }

                                    // Rounds using the source width as the size. The loader's
                                    // bitmap is recycled unless toRoundBitmap returned that same
                                    // object.
                                    iconBitmap = BitmapUtil.toRoundBitmap(bitmap, bitmap.getWidth());
                                    if (bitmap != iconBitmap && bitmap != null && !bitmap.isRecycled()) {
                                        bitmap.recycle();
                                    }


                                } else {
                                    // Other styles keep the loader's bitmap as it is.
                                    iconBitmap = bitmap;
                                }

                                if (iconBitmap != null) {
                                    try {
                                        // Set before the listener runs, so getIsSuccess already
                                        // returns true inside onSuccess.
                                        iconLoaded = true;
                                        if (loadSuccessListener != null) {
                                            loadSuccessListener.onSuccess();
                                        }

                                    } catch (Exception e) {

                                    }
                                }


                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            Log.d("loadImage", "onLoadingFailed: ");

                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            LogUtil.debug(" loadImage", "onLoadingStarted: ");
                        }
                    });
                }
            }

            @Override
            public void onAdError(AdError error) {
                LogUtil.debug("batmobiload", "button" + error);

            }

            @Override
            public void onAdClicked() {
                // Clicks are passed to onClick with the fixed class name; onClick has an empty
                // body here.
                onClick(getClassName());
            }

            @Override
            public void onAdShowed() {

            }

            @Override
            public void onAdClosed() {

            }
        }).setAdsNum(1).setCreatives("320x200").build());
    }

    @Override
    public void loadAd() {
        loadNativeAd();
    }

    @Override
    public void showAd(Activity activity, ImageView barImageView,
                       View clickView, TextView titleTextView) {

        bindAdViews(activity, barImageView, clickView, titleTextView);
    }

    public void setAdViews(TextView actionView, ViewGroup adContainer,
                           TextView titleView) {
        this.adContainer = adContainer;
        this.actionView = actionView;
        this.titleView = titleView;
    }

    @Override
    public void setButtonAdLoadSuccessListener(
            ButtonAdLoadSuccessListener listener) {
        this.loadSuccessListener = listener;
    }

    @Override
    public boolean getIsSuccess() {
        return iconLoaded;
    }

    @Override
    public ButtonAdManagerInterface getNextButtonAdManager() {
        return nextButtonAdManager;
    }

    @Override
    public void setNextButtonAdManager(ButtonAdManagerInterface nextButtonAdManager) {
        this.nextButtonAdManager = nextButtonAdManager;
    }

    @Override
    public void setIconStyle(IconStyle style) {

        iconStyle = style;
    }

    @Override
    public void dispose() {
        // Only the icon bitmap is freed; nativeAd and the views are kept.
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
            iconBitmap = null;
        }
    }

    @Override
    public void onClick(String clas) {
    }

    @Override
    public String getClassName() {
        return "BatmobiButtonAdManager";
    }

}
