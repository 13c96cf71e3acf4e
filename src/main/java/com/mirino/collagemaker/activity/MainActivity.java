/*
 * Collage editing screen. It reads a collage style and a list of image URIs from its intent, hands
 * them to a MainTopBar placed in the top container, and prepares a back ad over the root
 * container. Every back key press goes to handleBack, which lets the top bar handle it first and
 * then shows the back ad when it is ready, or otherwise an exit dialog. Confirming the back ad
 * finishes the activity.
 */
package com.mirino.collagemaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.mirino.collagemaker.AppUtils;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.ad.BackAdLayout;
import com.mirino.collagemaker.widget.MainTopBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.cyvirix.lib.activity.FragmentActivityTemplate;

public class MainActivity extends FragmentActivityTemplate {

    private ArrayList<String> imageUris;
    private String collageStyle;
    private BackAdLayout backAdView;
    private FrameLayout topLayout;
    private FrameLayout adLayout;
    private MainTopBar topBar;


    private void initTopBar() {
        topLayout = (FrameLayout) findViewById(R.id.main_top);
        adLayout = (FrameLayout) findViewById(R.id.collage_main_ad);
        // Both extras are null when the launching intent lacks them, and they are passed on
        // unchanged.
        topBar = new MainTopBar(this)
                .setContainerId(R.id.main)
                .setImagePaths(imageUris)
                .setActivity(this);
        topBar.setMode(collageStyle);
        topLayout.addView(topBar);
    }

    private void initBackAd() {
        View v = findViewById(R.id.ly_rootcontainer);
        backAdView = new BackAdLayout(this, v);
        backAdView.setOnBackAdNativeItemListener(new BackAdLayout.BackAdListener() {

            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onReady() {
            }

            @Override
            public void onDelete() {

            }
        });
        // Started in onCreate, before any back press can happen. handleBack shows the ad only
        // after isAdReady reports true.
        backAdView.start();
    }

    /**
     * Empty and without a super call, so no view or fragment state is saved when the activity is
     * stopped or recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * This acts only when the top bar exists and its fragment does not take the back press.
     * Otherwise back does nothing, because onKeyDown always consumes it. When it acts, it shows a ready back ad or
     * falls back to the exit dialog.
     */
    protected void handleBack() {
        if (topBar != null && !topBar.onBackPressed()) {
            if (backAdView != null && backAdView.isAdReady()) {
                backAdView.showBackAd();
            } else {
                AppUtils.showExitDialog(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Intent data = getIntent();
        collageStyle = data.getStringExtra("collage_style");
        imageUris = data.getStringArrayListExtra("uris");

        initTopBar();
        initBackAd();
    }

    @Override
    protected void onDestroy() {
        // Removes the top bar's fragment before super.onDestroy tears down the activity.
        if (topBar != null) {
            topBar.removeFragment();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is intercepted; all other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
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
}
