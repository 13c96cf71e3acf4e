/*
 * Screen that takes an image URI from the "uri" extra, places a ShareToView for it and loads
 * native ads into the native_layout container. Without a usable URI it only shows a save-failure
 * toast and builds no views. The back key and the back and home buttons all go through
 * exitOrGoHome. That method leaves at once when an image is present and otherwise asks for
 * confirmation in a dialog, kept in a field so that a later back press can dismiss it.
 */
package com.mirino.collagemaker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirino.collagemaker.AppUtils;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.ad.view_bat_native_view;
import com.mirino.collagemaker.ad.view_fb_view;
import com.mirino.collagemaker.widget.share.ShareToView;
import com.mirino.librate.RateHelper;
import com.umeng.analytics.MobclickAgent;

import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.ad.AdManager;
import org.cyvirix.libnativemanager.NativeAdManagerInterface;
import org.cyvirix.view.view_native_layout;

public class ShareActivity extends FragmentActivityTemplate implements View.OnClickListener {
    private FrameLayout shareContainer;
    private View saveButton, backButton, homeButton;
    private TextView saveText;
    private AlertDialog dialog;
    private Uri imageUri;
    private String savePath;
    /**
     * True only when onCreate accepted a non-empty "uri" extra. It decides whether exits skip the
     * confirmation dialog and whether save shows a path.
     */
    private boolean hasImage = false;
    private AdManager adManager;

    /**
     * A back press first closes an open confirmation dialog. Only when no dialog is showing does
     * it start the quit path.
     */
    public void onBackPressedAction() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else {
            exitOrGoHome(true);
        }
    }

    /**
     * toQuit true finishes this activity. toQuit false returns to HomeActivity with
     * FLAG_ACTIVITY_CLEAR_TOP, which clears the activities above an existing HomeActivity in the
     * task. The direct path adds isShowStart=false so the home screen skips its startup layer; the
     * path confirmed in the dialog sends no extra, so the layer shows.
     */
    private void exitOrGoHome(boolean toQuit) {
        if (hasImage) {
            if (toQuit) {
                finish();
            } else {
                Intent intent = new Intent().setClass(ShareActivity.this,
                        HomeActivity.class).setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("isShowStart", false);
                startActivity(intent);
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (toQuit) {
                builder.setMessage(getResources().getString(R.string.com_back_message));
            } else {
                builder.setMessage(getResources().getString(R.string.back_home_message));
            }
            // Stored in the field so onBackPressedAction can find the dialog and dismiss it while
            // it is showing.
            dialog = builder.setPositiveButton(R.string.com_back_yes, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (toQuit) {
                        finish();
                    } else {
                        Intent intent = new Intent().setClass(ShareActivity.this, HomeActivity.class)
                                .setFlags(
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            })
                    .setNegativeButton(R.string.com_back_canel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share);

        String uriExtra = getIntent().getStringExtra("uri");
        // An empty or missing extra leaves imageUri null and hasImage false.
        if (imageUri != null || (uriExtra != null && !uriExtra.equals(""))) {
            imageUri = Uri.parse(uriExtra);
            hasImage = true;
        }

        // When this branch runs, no views are bound, so the save, back and home buttons have no
        // listeners and only the back key still works.
        if (imageUri == null) {
            Toast.makeText(ShareActivity.this,
                    getResources().getString(R.string.photoSaveFail),
                    Toast.LENGTH_SHORT).show();
        } else {
            initViews();
            // An AdManager failure is only printed, so the native ads and the share record below
            // still run.
            try {
                adManager = new AdManager(this);
                adManager.init();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setupNativeAds();
            // Runs on each onCreate that has an image, so a recreated activity records the share
            // again.
            RateHelper.recordShare(getApplicationContext());
        }

    }

    private void initViews() {
        shareContainer = (FrameLayout) findViewById(R.id.ly_share);
        saveButton = findViewById(R.id.share_save);
        backButton = findViewById(R.id.share_back);
        homeButton = findViewById(R.id.share_home);
        saveText = (TextView) findViewById(R.id.txt_save);
        saveButton.setSelected(false);
        saveText.setText(getResources().getString(R.string.save));
        // adContainer must be found here before setupNativeAds runs, because loadNativeAds clears
        // and fills it.
        adContainer = (ViewGroup) findViewById(R.id.native_layout);

        addShareView();
        bindClicks();
    }

    private void addShareView() {
        ShareToView shareToView = new ShareToView(this);
        shareToView.setActivity(this);
        shareToView.setShareUri(imageUri);
        shareContainer.addView(shareToView);
    }

    private void bindClicks() {
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressedAction();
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
    }


    //AD
    view_native_layout nativeLayout;
    NativeAdManagerInterface batNativeAd;
    NativeAdManagerInterface fbNativeAd;
    private ViewGroup adContainer;

    protected void setupNativeAds() {
        try {
            // Native ads are set up only above API level 14. Any exception or error is swallowed
            // so that an ad failure does not stop the screen; this includes a null nativeLayout
            // left by a failed construction.
            if (Build.VERSION.SDK_INT > 14) {
                loadNativeAds();
                nativeLayout.setIsLoop(false);
                nativeLayout.showAd();
            }
        } catch (Exception e) {

        } catch (Throwable exc) {

        }
    }

    /**
     * Clears the container first, so a repeated call replaces the earlier ad layout. Both ad
     * managers use the SHARE style and are registered on one view_native_layout, fbNativeAd before
     * batNativeAd.
     */
    public void loadNativeAds() {
        adContainer.removeAllViews();
        batNativeAd = new view_bat_native_view(this, "YOUR_BAT_PLACEMENT_ID", NativeAdManagerInterface.NativeAdStyle.SHARE);
        fbNativeAd = new view_fb_view(this, "YOUR_FB_PLACEMENT_ID", NativeAdManagerInterface.NativeAdStyle.SHARE);
        try {
            nativeLayout = new view_native_layout(this);
            nativeLayout.addNativeAdManager(fbNativeAd);
            nativeLayout.addNativeAdManager(batNativeAd);
            adContainer.addView(nativeLayout);
            nativeLayout.setAdStyle(NativeAdManagerInterface.NativeAdStyle.SHARE);
            nativeLayout.loadAd();
            // All callbacks are empty, so success, failure and clicks have no effect on this
            // screen.
            nativeLayout.setNatvieAdManagerlayoutInterface(new view_native_layout.NativeAdManagerLayoutInterface() {

                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailed(String message) {
                }

                @Override
                public void onClick(String adName) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_save:
                if (hasImage) {
                    // The shown text is the save_path string with the URI's path appended. For
                    // example, a URI path /x/a.jpg is added directly after that string. Without an
                    // image, the button does nothing.
                    savePath = getResources().getString(R.string.save_path);
                    savePath += imageUri.getPath();
                    AppUtils.showSnackbar(v, savePath, Snackbar.LENGTH_LONG);
                }
                break;
            case R.id.share_back:
                exitOrGoHome(true);
                break;
            case R.id.share_home:
                exitOrGoHome(false);
                break;
            default:
                break;
        }
    }
}
