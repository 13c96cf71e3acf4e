/*
 * Shows one cross-promoted app in a banner and later hands the same views to button ads.
 * startRecommend picks the next app in a saved rotation that is not installed, shows its cached
 * icon, starts a list fetch and calls loadAds. loadAds builds two ad managers linked into a cycle,
 * and the first one's load callbacks call showAd. showAd clears the app views and lets the next
 * loaded manager fill them. Taps on the description view launch or open the tagged app, or a fixed
 * package when nothing is tagged, and log an analytics event.
 */
package com.mirino.collagemaker.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirino.collagemaker.R;
import com.mirino.collagemaker.ad.FacebookButtonAdManager;
import com.mirino.collagemaker.ad.NativeButtonAdManager;
import com.mirino.collagemaker.application.AppLauncher;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyvirix.admanager.ButtonAdLoadSuccessListener;
import org.cyvirix.admanager.ButtonAdManagerInterface;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.encode.Encoder;
import org.cyvirix.lib.packages.PackageNames;
import org.cyvirix.lib.recapp.RecommendApp;
import org.cyvirix.lib.recommend.RecommendAppManager;
import org.cyvirix.lib.sysutillib.PreferencesUtil;

public class AppRecommendView extends RelativeLayout implements View.OnClickListener {
    private ImageView appIcon;
    private TextView appName;
    private View descriptionView;
    private TextView appDesc;
    private TextView actionButton;
    /**
     * Cursor into the two-manager chain; null means showAd starts from primaryAd.
     */
    ButtonAdManagerInterface currentAd;

    /**
     * Position in the recommendation list. With no saved index, -1 makes the first rotation step
     * land on (-1 + 1) % n = 0.
     */
    private int currentIndex = -1;
    private String cacheDir = "";
    private FrameLayout adChoicesLayout;
    FacebookButtonAdManager primaryAd;
    NativeButtonAdManager secondaryAd;
    /**
     * Passed to the ad manager in showAd; it stays null until setmActivity is called.
     */
    Activity activity;

    public AppRecommendView(Context context) {
        super(context);
        initViews(null, 0);
    }

    public AppRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs, 0);
    }

    public AppRecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs, defStyle);
    }

    private void initViews(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_app_recommend, this, true);
        descriptionView = findViewById(R.id.recommend_description);
        appIcon = (ImageView) findViewById(R.id.recommend_app_icon);
        appName = (TextView) findViewById(R.id.recommend_app_name);
        appDesc = (TextView) findViewById(R.id.recommend_app_desc);
        // Only the description view listens for clicks, so its tag decides which branch onClick
        // takes.
        descriptionView.setOnClickListener(this);

        actionButton = (TextView) findViewById(R.id.btnView);
        adChoicesLayout = (FrameLayout) findViewById(R.id.adchoicesLayout);

        prepareCacheDir();
    }

    @Override
    public void onClick(View v) {
        // The tag is the RecommendApp set by showNextRecommendApp once an icon has been decoded;
        // without one, the tap goes to the fixed package.
        if (v.getTag() != null) {
            handleRecommendClick(v);
        } else {
            handleXsplashClick();
        }
    }

    private void handleRecommendClick(View v) {
        RecommendApp tag = (RecommendApp) v.getTag();
        String packageName = tag.getPackageName();
        // Installed apps are launched through their stored component class; others are opened in
        // the store.
        if (AppLauncher.isAppInstalled(packageName)) {
            AppLauncher.startActivityByComponent(packageName, tag.getClassName());
        } else {
            AppLauncher.openInMarket(packageName);
        }
        Map<String, String> map = new HashMap<String, String>();
        String value = tag.getName();
        map.put("AppName", value);
        MobclickAgent.onEventValue(getContext(), "RecommendClick", map, 1);

        // Saves the current index so the next rotation resumes after this app.
        PreferencesUtil.save(getContext(), "recommend_soft", "id", String.valueOf(currentIndex));
    }

    private void handleXsplashClick() {
        String packageName = PackageNames.getXsplashPackageName();

        if (AppLauncher.isAppInstalled(packageName)) {
            AppLauncher.startActivityByComponent(packageName, PackageNames.getXsplashActivityName());
        } else {
            AppLauncher.openInMarket(packageName);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("AppName", "Xsplash");
        MobclickAgent.onEventValue(getContext(), "RecommendClick", map, 1);
    }

    private void prepareCacheDir() {
        // Icons are read from here as files named after the encoded icon key with a .pdata suffix;
        // the same path is given to RecommendAppManager.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/.collagemaker/rec_button");
        if (!file.exists()) {
            file.mkdirs();
        }
        cacheDir = file.getPath();
    }

    private void showNextRecommendApp() {
        List<RecommendApp> recommends = RecommendAppManager.getRecommendApps(getContext());
        RecommendApp recApp = null;
        appIcon.setTag(null);
        if (recommends != null && recommends.size() > 0) {
            String indexStr = PreferencesUtil.get(getContext(), "recommend_soft", "id");
            // A stored value that is not a number makes parseInt throw, and the catch in
            // startRecommend absorbs it.
            if (indexStr != null) {
                currentIndex = Integer.parseInt(indexStr);
            }
            // rotate from the last shown entry to the next app that is not installed yet
            for (int i = 0; i < recommends.size(); i++) {
                // Example with 4 apps and saved index 2: it tries 3, 0, 1 and 2 in turn and stops
                // at the first one not installed.
                currentIndex = (currentIndex + 1) % recommends.size();
                recApp = recommends.get(currentIndex);
                if (!AppLauncher.isAppInstalled(recApp.getPackageName())) {
                    break;
                }
            }
            if (recApp == null) {
                recApp = recommends.get(0);
            }
            // If the loop found no uninstalled app, recApp is the last one checked, which is
            // installed, so nothing is shown.
            if (AppLauncher.isAppInstalled(recApp.getPackageName())) {
                return;
            }

            String name = Encoder.encode(recApp.getIconKey());
            Bitmap bitmap = BitmapFactory.decodeFile(cacheDir + "/" + name + ".pdata");
            // When the icon file is not cached yet, nothing changes and the description view keeps
            // whatever tag it had.
            if (bitmap != null) {
                Bitmap oldBitmap = null;
                appIcon.setDrawingCacheEnabled(true);
                // Takes the icon view's drawing cache bitmap and, if it is present, detaches the
                // image and recycles that bitmap before the new icon is set.
                oldBitmap = appIcon.getDrawingCache();
                appIcon.setDrawingCacheEnabled(false);
                if (oldBitmap != null && !oldBitmap.isRecycled()) {
                    appIcon.setImageBitmap(null);
                    oldBitmap.recycle();
                    oldBitmap = null;
                }
                Bitmap scaleBitmap = BitmapUtil.scale(bitmap, bitmap.getWidth());
                appIcon.setImageBitmap(scaleBitmap);
                appName.setText(recApp.getName());
                appDesc.setText(recApp.getDescription());
                descriptionView.setTag(recApp);
                Animation buttonAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rec_button_anim);
                appIcon.startAnimation(buttonAnimation);
            }
        }
    }

    public void startRecommend(Activity from) {
        try {
            // The cache directory is set on the manager first. The rotation runs before
            // fetchRecommendApps, so it uses the list getRecommendApps returns at that moment.
            RecommendAppManager.setCacheDir(cacheDir);
            showNextRecommendApp();
            RecommendAppManager.fetchRecommendApps("android_collagemaker", from);
        } catch (Exception e) {
        }
        // Sits outside the try, so ads still load when the recommendation step throws.
        loadAds();
    }

    /**
     * Builds new managers on each call and links them to each other, so the chain alternates
     * between the two; showAd starts again from the new primary. Only the primary's callbacks call
     * showAd, on success and on failure alike.
     */
    public void loadAds() {
        // Clearing the cursor makes the next showAd start from the new primary.
        currentAd = null;

        primaryAd = new FacebookButtonAdManager(getContext(), "YOUR_FACEBOOK_PLACEMENT_ID");
        // Both managers get the same button, AdChoices frame and description text, so whichever
        // one shows writes into the same views.
        primaryAd.setViews(actionButton, adChoicesLayout, appDesc);

        secondaryAd = new NativeButtonAdManager(getContext(), "YOUR_NATIVE_AD_ID");
        secondaryAd.setAdViews(actionButton, adChoicesLayout, appDesc);
        try {
            primaryAd.loadAd();
            primaryAd.setNextButtonAdManager(secondaryAd);
            primaryAd.setButtonAdLoadSuccessListener(new ButtonAdLoadSuccessListener() {
                @Override
                public void onSuccess() {
                    showAd();
                }

                @Override
                public void onFail() {
                    showAd();
                }
            });

            secondaryAd.loadAd();
            secondaryAd.setNextButtonAdManager(primaryAd);
            // The secondary's callbacks are empty, so its loading alone never triggers showAd.
            secondaryAd.setButtonAdLoadSuccessListener(new ButtonAdLoadSuccessListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFail() {
                }
            });

        } catch (Exception e) {
        }
    }

    public void showAd() {
        if (primaryAd == null && secondaryAd == null) {
            return;
        }
        if (currentAd == null) {
            currentAd = primaryAd;

        }
        // Nothing happens until at least one manager reports a loaded ad; then the app's name,
        // icon and description are cleared to make room for the ad.
        if (primaryAd.getIsSuccess() || secondaryAd.getIsSuccess()) {

            appName.setText("");
            appIcon.setImageBitmap(null);
            appDesc.setText("");

            // skip to the next manager in the chain that has an ad loaded
            while (!currentAd.getIsSuccess()) {
                currentAd = currentAd.getNextButtonAdManager();
            }
            // With the two managers linked to each other, the walk above stops within one step
            // once either has loaded. When the primary is picked and hasFreshCache reports no
            // fresh cache for its placement, it is released and reloaded before showing.
            if (currentAd == primaryAd && !FacebookButtonAdManager.hasFreshCache(primaryAd.getPlacementId())) {
                primaryAd.releaseAd();
                primaryAd.reloadAd();
            }

            currentAd.showAd(activity, appIcon, descriptionView, appName);
            // The cursor moves on after showing, so successive calls alternate between the
            // managers when both have loaded.
            currentAd = currentAd.getNextButtonAdManager();
        }
    }

    public void setmActivity(Activity activity) {
        this.activity = activity;
    }
}
