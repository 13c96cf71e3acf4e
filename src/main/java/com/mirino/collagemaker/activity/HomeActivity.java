/*
 * Home screen that builds its layout in onCreate and then either shows a startup layer for two
 * seconds or goes straight to the rate prompt. An interstitial ad is loaded when the startup layer
 * shows and AdControl reports the home pop is due, or once from the home button, whose use is
 * saved to preferences so the button stays hidden afterwards. The startup runnable runs on the
 * shared handler and shows a loaded interstitial, or else asks RateHelper for its prompt.
 * onDestroy clears that handler.
 */
package com.mirino.collagemaker.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.mirino.collagemaker.AppUtils;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.ad.AdControl;
import com.mirino.collagemaker.application.RemoteConfigManager;
import com.mirino.collagemaker.material.data.MaterialManager;
import com.mirino.collagemaker.widget.AppRecommendView;
import com.mirino.collagemaker.widget.FuncRecommendView;
import com.mirino.collagemaker.widget.HomeMainArea;
import com.mirino.librate.RateHelper;
import com.mirino.librate.RateListener;
import com.umeng.analytics.MobclickAgent;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.sysutillib.LogUtil;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

public class HomeActivity extends FragmentActivityTemplate {

    /**
     * Static, so every instance shares it. onCreate overwrites it from the "isShowStart" extra,
     * which defaults to true.
     */
    private static boolean showStartup = true;
    AppRecommendView appRecommendView;
    private FrameLayout homeTopLayout;
    private FrameLayout mainLayout;
    private FrameLayout funcRecommendLayout;
    private FrameLayout adRecommendLayout;
    private View shareButton;
    private RateListener rateListener;
    private InterstitialAd interstitialAd;

    /**
     * Set after the first back press shows the exit hint and cleared in onStop. The next back
     * press after the hint therefore goes to the default handling and leaves.
     */
    private boolean exitHintShown = false;
    String appId = "YOUR_ADMOB_APP_ID";
    String adUnitId = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";

    private void initViews() {
        homeTopLayout = (FrameLayout) findViewById(R.id.home_top_main);
        mainLayout = (FrameLayout) findViewById(R.id.home_main);
        funcRecommendLayout = (FrameLayout) findViewById(R.id.func_recommend);
        adRecommendLayout = (FrameLayout) findViewById(R.id.ad_recommend);
        shareButton = findViewById(R.id.home_share);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Resources res = getResources();
                // The message is a colon followed directly by the introduction string and the URL
                // string, with no separator between them.
                String mess = ":" + res.getString(R.string.home_share_introduce)
                        + res.getString(R.string.home_share_url);
                org.cyvirix.lib.share.ShareUtil.shareText(HomeActivity.this, null, res.getString(R.string.app_name), mess);
            }
        });

        // A null value means the home button was never tapped. After a tap the key holds its own
        // name, so any non-null value hides the button on later launches.
        String isShowAd = org.cyvirix.lib.sysutillib.PreferencesUtil.get(this,
                "HomeActivity", "Home_Home_Ad_Show");

        final TextView home = (TextView) findViewById(R.id.home_home);

        if (isShowAd == null) {
            home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Loads the ad and shows it as soon as it arrives, then saves the tap and
                    // hides the button so later launches skip this listener.
                    loadInterstitialAd(true);
                    org.cyvirix.lib.sysutillib.PreferencesUtil.save(HomeActivity.this,
                            "HomeActivity", "Home_Home_Ad_Show", "Home_Home_Ad_Show");
                    home.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            home.setVisibility(View.INVISIBLE);
        }

        adjustTopLayout();
        setupRecommendViews();
    }

    /**
     * Each call replaces interstitialAd with a new instance, so the startup runnable checks
     * whichever instance was created last. With showOnLoad true, the listener shows the ad from
     * onAdLoaded. With false, the ad waits for the startup runnable's isLoaded check.
     */
    private void loadInterstitialAd(boolean showOnLoad) {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (showOnLoad) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    private void adjustTopLayout() {
        ViewGroup.LayoutParams layoutp = homeTopLayout.getLayoutParams();
        // Height is three quarters of the screen width, which gives a 4:3 area. For example, a
        // 1080 px wide screen gives 1080 x 810.
        layoutp.height = 3 * ScreenInfoUtil.getScreenWidth(this) / 4;
        layoutp.width = ScreenInfoUtil.getScreenWidth(this);
        homeTopLayout.setLayoutParams(layoutp);
        homeTopLayout.setBackgroundResource(R.drawable.home_top_main);
    }

    private void setupRecommendViews() {
        // rateListener is null here if its construction failed in onCreate.
        HomeMainArea homeMainArea = new HomeMainArea(this).setListener(rateListener);
        mainLayout.addView(homeMainArea);

        FuncRecommendView funcRecommend = new FuncRecommendView(this);
        funcRecommendLayout.addView(funcRecommend);

        appRecommendView = new AppRecommendView(this);
        appRecommendView.setmActivity(this);
        appRecommendView.startRecommend(this);
        adRecommendLayout.addView(appRecommendView);

        MaterialManager.getInstance().refresh(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // If construction fails, the stack trace is printed and rateListener stays null.
        try {
            rateListener = new RateListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must run after setContentView, because initViews looks up views in activity_home. It
        // must also run after rateListener is built, because setupRecommendViews passes it on.
        initViews();


        // Failures here and in the GPU native library setup are caught, Errors included, so they
        // do not stop the activity from starting. A GPU failure is dropped without a log.
        try {
            RemoteConfigManager.getInstance(this).init();
        } catch (Exception e) {
            LogUtil.log("Application", e.toString());
        } catch (Throwable t) {
            LogUtil.log("Application", t.toString());
        }

        try {
            GPUImageNativeLibrary.initGpuNativeLibrary(getApplicationContext());
        } catch (Exception e) {
        } catch (Throwable t) {
        }

        //INIT ADMOB SDK
        MobileAds.initialize(this, appId);

        showStartup = getIntent().getBooleanExtra("isShowStart", true);
        startupLayer = (FrameLayout) findViewById(R.id.ly_startup);
        // A missing extra counts as true, so a plain launch shows the startup layer.
        // ShareActivity's direct home path passes false to skip it.
        if (showStartup) {
            boolean isAdDueTime = AdControl.isHomePopDue(this);
            if (isAdDueTime) {
                loadInterstitialAd(false);
            }
            startupLayer.setVisibility(View.VISIBLE);
            // After 2000 ms the layer fades out over 200 ms and becomes invisible. An interstitial
            // that has loaded by then is shown; otherwise the rate prompt is requested with both
            // the activity and the application context.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AlphaAnimation anim = new AlphaAnimation(1f, 0f);
                    anim.setDuration(200);
                    startupLayer.startAnimation(anim);
                    startupLayer.setVisibility(View.INVISIBLE);

                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        RateHelper.showRateIfNeeded(HomeActivity.this);
                        RateHelper.showRateIfNeeded(HomeActivity.this.getApplicationContext());
                    }
                }
            }, 2000);
        } else {
            RateHelper.showRateIfNeeded(HomeActivity.this);
            RateHelper.showRateIfNeeded(HomeActivity.this.getApplicationContext());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending startup runnable so it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !exitHintShown) {
            String text = getResources().getString(R.string.exit_hint);
            AppUtils.showSnackbar(shareButton, text, Snackbar.LENGTH_SHORT);
            exitHintShown = true;
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // appRecommendView is created in initViews during onCreate, so it is already set by the
        // first onResume.
        appRecommendView.showAd();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        exitHintShown = false;
    }

    FrameLayout startupLayer;
    private final Handler handler = new Handler();

}
