/*
 * Home-screen block of three tappable areas. Each tap first reports a user action to RateHelper.
 * The collage and free areas then start the photo picker with up to 9 photos in "XTemplate" mode,
 * differing only in the collage style, "Collage" or "Scrapbook". The rate area opens RateHelper's
 * rating prompt instead. Every branch logs a HomeButton analytics event, and the two hint setters
 * reveal text labels on the areas.
 */
package com.mirino.collagemaker.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.common.MyPhotoSelectActivity;
import com.mirino.librate.RateHelper;
import com.mirino.librate.RateListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class HomeMainArea extends LinearLayout implements View.OnClickListener {
    private View collageArea;
    private View freeArea;
    private View rateArea;
    private TextView collageNewHint;
    private TextView freeNewHint;

    /**
     * Stored by setListener, which returns this so the call can be chained.
     */
    private RateListener listener;

    public HomeMainArea(Context context) {
        super(context);
        initViews();
    }

    public HomeMainArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_home_main_area, this, true);
        collageArea = findViewById(R.id.ly_collage);
        freeArea = findViewById(R.id.ly_free);
        rateArea = findViewById(R.id.ly_rate);
        collageNewHint = (TextView) findViewById(R.id.collage_new_hint);
        freeNewHint = (TextView) findViewById(R.id.free_new_hint);
        setClickListeners();
    }

    private void setClickListeners() {
        collageArea.setOnClickListener(this);
        freeArea.setOnClickListener(this);
        rateArea.setOnClickListener(this);
    }

    public HomeMainArea setListener(RateListener listener) {
        this.listener = listener;
        return this;
    }


    void trackHomeButton(String label) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("HomeButton", label);
        MobclickAgent.onEventValue(getContext(), "HomeButton", map, 1);
    }

    @Override
    public void onClick(View view) {
        // Reported before the switch, so every tap counts, including taps on the rate area.
        RateHelper.onUserAction(getContext().getApplicationContext());
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ly_collage:
                intent.setClass(getContext(), MyPhotoSelectActivity.class);
                intent.putExtra("maxPhotoCount", 9);
                intent.putExtra("mode", "XTemplate");
                intent.putExtra("collage_style", "Collage");
                getContext().startActivity(intent);
                trackHomeButton("collage");
                break;
            case R.id.ly_free:
                intent.setClass(getContext(), MyPhotoSelectActivity.class);
                intent.putExtra("maxPhotoCount", 9);
                intent.putExtra("mode", "XTemplate");
                intent.putExtra("collage_style", "Scrapbook");
                getContext().startActivity(intent);
                // The free area is logged under the label "Scrapbook", matching the collage style
                // it passes.
                trackHomeButton("Scrapbook");
                break;
            case R.id.ly_rate:
                // The context is cast to Activity, so this branch throws ClassCastException unless
                // the view was inflated with an Activity as its context.
                RateHelper.showRate(((Activity) getContext()));
                trackHomeButton("Rate");
                break;
        }
    }

    public void setCollageNewHint(String collageDesc) {
        collageNewHint.setText(collageDesc);
        // The hint becomes visible when set; nothing in this class hides it again.
        collageNewHint.setVisibility(VISIBLE);
    }

    public void setFreeNewHint(String freeDesc) {
        freeNewHint.setText(freeDesc);
        freeNewHint.setVisibility(VISIBLE);
    }
}
